/*
 * Shows another student's profile on top of the base student-info screen, using the others'
 * options layout and labelling its check-in record entry by the profile's gender. A tap on the
 * options frame opens OtherPersonCardsActivity for the viewed student. Both view fields are filled
 * by overridden base-fragment hooks, so those hooks must run before setUserInfoUi or a click reads
 * them.
 */
package cn.eltevia.sp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.eltevia.common.fragment.BaseStudentInfoFragment
import cn.eltevia.common.model.UserInfoModel
import cn.eltevia.sp.R
import cn.eltevia.sp.activity.OtherPersonCardsActivity
import cn.eltevia.sp.common.Constants

import kotlin.properties.Delegates

/**
 * Desc: 别人的个人信息Fragment
 */
class OtherStudentInfoFragment : BaseStudentInfoFragment() {

  /**
   * Delegates.notNull throws IllegalStateException if this is read before initUI assigns it.
   */
  var mFrameLayoutOptions: FrameLayout by Delegates.notNull()

  /**
   * Assigned in findViewByOptionsView rather than initUI, because the text view belongs to the
   * options layout from getViewOptionsId.
   */
  var mTextViewCardsDesc : TextView by Delegates.notNull()


  override fun initUI(view: View, bundle: Bundle?) {
    super.initUI(view, bundle)
    mFrameLayoutOptions = view.findViewById(R.id.fl_options_in_person_info) as FrameLayout
  }

  override fun setClickListener() {
    super.setClickListener()
    mFrameLayoutOptions.setOnClickListener(this)
  }


  override fun getViewOptionsId(): Int {
    return R.layout.layout_others_person_options
  }

  override fun findViewByOptionsView(view: View) {
    super.findViewByOptionsView(view)
    mTextViewCardsDesc = view.findViewById(R.id.tv_cards_record) as TextView
  }

  override fun setUserInfoUi(profile: UserInfoModel) {
    super.setUserInfoUi(profile)
    val gender = profile.gender
    // Only "m" in either case, e.g. "M", gets the male wording; any other gender value falls to
    // the else branch.
    if (gender.toLowerCase() == "m") {  //男
      mTextViewCardsDesc.text = "他的打卡记录"
    } else {
      mTextViewCardsDesc.text = "她的打卡记录"
    }
  }


  override fun onViewClick(v: View) {
    super.onViewClick(v)
    when(v.id){
        R.id.fl_options_in_person_info -> {  //打卡记录
          var cardIntent = Intent(activity, OtherPersonCardsActivity::class.java)
          // Passes the base fragment's mStudentId so the started activity loads this student's
          // records.
          cardIntent.putExtra(Constants.INTENT_STUDENT_ID, mStudentId)
          activity.startActivity(cardIntent)
        }
        else -> {

        }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
