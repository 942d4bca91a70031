/*
 * Shows a student's profile on the shared person-info screen inherited from
 * BasePersonInfoFragment. initUI replaces the settings icon with a back icon and inflates an
 * options layout chosen by the subclass. initData takes the student id from a
 * BaseStudentInfoActivity host, shows that host's progress bar and wires the back button.
 * updateData then fetches the profile through StudentInfoProvider and fills the views. The options
 * view is attached to its container only when profile data arrives, inside setUserInfoUi.
 */
package cn.eltevia.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.eltevia.common.R
import cn.eltevia.common.activity.BaseStudentInfoActivity
import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.common.dataprovider.StudentInfoProvider
import cn.eltevia.common.model.UserInfoModel
import cn.eltevia.common.model.WeightInfo
import cn.eltevia.common.utils.BaseUserUtil

import kotlin.properties.Delegates

/**
 * 第三人称
 * UI代理需要基于initUI方法
 * 数据代理需要基于initData方法
 */

abstract class BaseStudentInfoFragment : BasePersonInfoFragment(), View.OnClickListener{
    /**
     * 过程控制器成员
     */
    var mStudentId: String? = null

    /**
     * UI控制器成员
     */
    private var mViewOptions: View by Delegates.notNull()

    /**
     * 展示UI过程UI增加与UI细节变动，各个角色UI应该不同
     */
    override fun initUI(view: View, bundle: Bundle?) {
        super.initUI(view, bundle)

        getView().findViewById<ImageView>(R.id.iv_person_set).visibility = View.GONE
        getView().findViewById<ImageView>(R.id.iv_person_back).visibility = View.VISIBLE

        val inflater = LayoutInflater.from(activity)
        // Inflating with attachToRoot false gives the view the container's layout params without
        // adding it; setUserInfoUi adds it later.
        mViewOptions = inflater.inflate(getViewOptionsId(), getView().findViewById(R.id.fl_options_in_person_info), false)

        // This hook lets subclasses look up their own views inside the options layout, once per
        // initUI.
        findViewByOptionsView(mViewOptions)
    }

    override fun initData() {

        super.initData()

        // With any other host, mStudentId stays null, no progress bar is shown, and the back
        // button gets no listener.
        if (activity is BaseStudentInfoActivity) {
            mStudentId = (activity as BaseStudentInfoActivity).mStudentId
            (activity as BaseStudentInfoActivity).initProgressBar("正在拉取资料...");
            (activity as BaseStudentInfoActivity).progressBarShow()
            // The fragment itself is the listener, so clicks go through onClick to onViewClick.
            setClickListener()
        }
    }

    /**
     * 请求学生资料并刷新界面
     */
    override fun updateData() {
        // The result is read from the provider's mStudentInfo, not from obj. Both callbacks hide
        // the progress bar of a BaseStudentInfoActivity host; an answer that comes after the
        // fragment's view is gone shows nothing.
        StudentInfoProvider.getInstance().requestStudentInfo(mStudentId, object : SucceedAndFailedHandler {

            override fun onSuccess(obj: Any?) {
                val studentInfo = StudentInfoProvider.getInstance().mStudentInfo

                if (view != null) {
                    this@BaseStudentInfoFragment.setUserInfoUi(studentInfo.profile)

                    this@BaseStudentInfoFragment.updateWeightInfo(studentInfo.weights)
                }

                (activity as? BaseStudentInfoActivity)?.progressBarHide()
            }

            override fun onFailure(resultCode: Int) {

                (activity as? BaseStudentInfoActivity)?.progressBarHide()
            }
        })
    }

    /**
     * 更新体重趋势
     */
    private fun updateWeightInfo(weightInfoList: List<WeightInfo>) {
        mWeightTrendLayout.updateData(weightInfoList)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View) {
        onViewClick(v)
    }

    protected open fun setUserInfoUi(userInfoModel: UserInfoModel) {
        BaseUserUtil.getAvatarFromUrlLarge(this@BaseStudentInfoFragment.mImageViewAvatar, userInfoModel.avatar)

        this@BaseStudentInfoFragment.mTextViewName.text = userInfoModel.nickname

        mImageViewGender.setImageResource(BaseUserUtil.getUserGenderIcon(BaseUserUtil.getUserGender(userInfoModel.gender)))

        // For example, age 25 and height 170 give "25岁     170cm", with five spaces between the
        // two parts.
        mTextViewInfo.text = "${BaseUserUtil.getUserAge(userInfoModel.birthday)}岁     ${userInfoModel.height}cm"
        mTextViewSportLevel.text = userInfoModel.sport_level_info.sport_level_name
        mTextViewDietLevel.text = userInfoModel.diet_level_info.diet_level_name

        // Every successful refresh runs this again, and adding mViewOptions while it still has a
        // parent would throw IllegalStateException, so the container is cleared first.
        this@BaseStudentInfoFragment.getView().findViewById<FrameLayout>(R.id.fl_options_in_person_info).removeAllViews()
        getView().findViewById<FrameLayout>(R.id.fl_options_in_person_info).addView(mViewOptions)

        // The female background is the default. Only a gender of "m" or "M" picks the male one,
        // and any other value, including empty, keeps the female background.
        var rlPersonCustomizeId = R.mipmap.bg_person_female
        if (userInfoModel.gender.toLowerCase() == "m") {
            rlPersonCustomizeId = R.mipmap.bg_person_male
        }
        this@BaseStudentInfoFragment.getView().findViewById<RelativeLayout>(R.id.rl_person_container).setBackgroundResource(rlPersonCustomizeId)
    }

    protected open fun setClickListener() {
        getView().findViewById<ImageView>(R.id.iv_person_back).setOnClickListener(this)
    }

    /**
     * Subclasses override this for their option view ids; an override that skips super loses the
     * back-button handling.
     */
    protected open fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_person_back -> this@BaseStudentInfoFragment.activity.finish()
            else -> {
            }
        }
    }

    abstract fun getViewOptionsId(): Int

    protected open fun findViewByOptionsView(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
