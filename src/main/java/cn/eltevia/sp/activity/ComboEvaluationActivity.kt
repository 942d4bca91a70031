/*
 * Shows the rating screen after a finished combo. On opening it stores the combo from the
 * "COMBO_INFO" extra as a new record and, for non-aerobic combos, updates the training state in
 * the database. Tapping one of four tiles sets mCurrentSel, which picks the highlighted image and
 * later becomes the stored feeling. For a continuous combo it also shows the next item and a
 * ten-minute countdown; at zero the next-combo button turns into a finish action. Both exit paths
 * write the chosen rating onto the last stored record, so a rating must be chosen before leaving.
 */
package cn.eltevia.sp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.common.model.TrainningStateInfo
import cn.eltevia.sp.R
import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.dataprovider.wrapper.AerobicComboWrapper
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper
import cn.eltevia.sp.greendao.DBDaoHelper
import cn.eltevia.sp.model.ComboInfo
import cn.eltevia.sp.model.ComboStoreModel

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2

/**
 * 动作切换期间的评价界面
 */
class ComboEvaluationActivity : BaseActivity() {

    companion object {
        /**
         * Passed to setResult when the user starts the next combo, so the caller can tell that
         * exit from a plain finish.
         */
        var NEXT_RESULT_CODE = 1002
    }

    /**
     * These two lists run parallel to mImageViews and mSelViews: index 0 easy, 1 fine, 2 hard, 3
     * no good, so the order of all four lists must match.
     */
    private var mImagesUnsel: List<Int> by Delegates.notNull()
    private var mImagesSel: List<Int> by Delegates.notNull()
    private var mImageViews: List<ImageView> by Delegates.notNull()
    private var mSelViews: List<RelativeLayout> by Delegates.notNull()
    /**
     * -1 means no rating is chosen yet; otherwise it holds an index from 0 to 3, which is also
     * saved as the feeling code.
     */
    private var mCurrentSel: Int = -1
    private var mCountDown: Subscription? = null

    init {
        mImagesUnsel = listOf(R.mipmap.icon_easy_unsel, R.mipmap.icon_fine_unsel, R.mipmap.icon_hard_unsel, R.mipmap.icon_no_good_unsel)
        mImagesSel = listOf(R.mipmap.icon_easy_sel, R.mipmap.icon_fine_sel, R.mipmap.icon_hard_sel, R.mipmap.icon_no_good_sel)
    }

    override fun restoreFromBundle(savedInstance: Bundle?) {}
    override fun getId(): Int = R.layout.activity_combo_evaluation

    override fun initUI() {}

    override fun initData() {
        // The view order here must match the image lists, because one shared index addresses all
        // of them.
        mImageViews = listOf(findViewById(R.id.iv_combo_easy) as ImageView, findViewById(R.id.iv_combo_fine) as ImageView,
                findViewById(R.id.iv_combo_hard) as ImageView, findViewById(R.id.iv_combo_bad) as ImageView)
        mSelViews = listOf(findViewById(R.id.rl_combo_easy) as RelativeLayout, findViewById(R.id.rl_combo_fine) as RelativeLayout,
                findViewById(R.id.rl_combo_hard) as RelativeLayout, findViewById(R.id.rl_combo_bad) as RelativeLayout)

        // Sets the default listeners first, so the continuous branch below can replace the
        // button's listener.
        setEvaluationOnClick()
        val comboInfo = intent.getParcelableExtra<ComboInfo>("COMBO_INFO")
        if (comboInfo != null) {
            // The timestamp is in seconds. This record becomes the last stored one, which
            // setOnButtonClick later gives its rating.
            val comboStoreModel = ComboStoreModel(comboInfo.mComboCode, comboInfo.mAgendaCode, comboInfo.mName,
                    comboInfo.mProgress, System.currentTimeMillis() / 1000, comboInfo.mDuration, 1)
            ComboStoreWrapper.storeComboInfo(comboStoreModel)
            if (!AerobicComboWrapper.isAerobicCombo(comboInfo.mComboCode)) {
                val trainningStateInfo = TrainningStateInfo(null, comboInfo.mAgendaCode, comboInfo.mComboCode)
                DBDaoHelper.getInstance(this).modifyTrainningInfo(trainningStateInfo)
            }

            // The next-item prompt and countdown are only set up when mContinuity is 1; otherwise
            // the default listeners stay.
            if (comboInfo.mContinuity == 1) {
                (findViewById(R.id.tv_begain_combo_in_time) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_countdown) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_next_combo) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_next_combo) as TextView).text = "下一项：" + comboInfo.mNextComboName
                (findViewById(R.id.tv_begain_combo_in_time) as TextView).text = "在10分钟内开始"
                (findViewById(R.id.tv_countdown) as TextView).text = "10:00"
                (findViewById(R.id.btn_begain_next_combo) as Button).text = resources.getString(R.string.combo_begin_next_combo)
                (findViewById(R.id.rl_combo_end_area) as RelativeLayout).visibility = View.VISIBLE
                (findViewById(R.id.btn_begain_next_combo) as Button).setOnClickListener({
                    // Passes the button itself, so setOnButtonClick takes the next-combo branch
                    // rather than opening card creation.
                    setOnButtonClick(it)
                })
                setCountDown()
            }
        }
    }

    /**
     * Clears the old highlight before setting the new one. For example, choosing fine after easy
     * resets index 0 to its unselected image and sets index 1 to its selected image.
     */
    private fun onEvaluationClick(view: RelativeLayout) {
        if (mCurrentSel != -1) {
            mImageViews[mCurrentSel].setImageResource(mImagesUnsel[mCurrentSel])
        }

        mCurrentSel = mSelViews.indexOf(view)
        mImageViews[mCurrentSel].setImageResource(mImagesSel[mCurrentSel])
    }

    private fun setEvaluationOnClick() {
        for (i in mSelViews) {
            i.setOnClickListener({
                onEvaluationClick(i)
            })
        }
        (findViewById(R.id.btn_begain_next_combo) as Button).setOnClickListener({
            // By default the button acts like a tap on the end area and leads to card creation.
            setOnButtonClick(findViewById(R.id.rl_combo_end_area) as RelativeLayout)
        })
        (findViewById(R.id.rl_combo_end_area) as RelativeLayout).setOnClickListener({
            setOnButtonClick(it)
        })
    }

    private fun setCountDown() {
        // range(0, 601) caps the stream at 601 ticks, one per second starting after the first
        // second, emitting 0 to 600. time counts 600 down to 0, then the stream completes.
        // observeOn keeps the view updates on the main thread. onDestroy stops it.
        mCountDown = Observable.zip(Observable.interval(1, TimeUnit.SECONDS), Observable.range(0, 601),
                Func2<Long, Int, Int> { second, integer -> integer }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Int>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable) {}
                    override fun onNext(timeCount: Int?) {
                        // timeCount runs from 0 to 600, so time goes from 600 down to 0.
                        val time = 600 - timeCount!!
                        setCountDownUI(time)
                        // The 601st tick gives 0. The area is hidden and the button, now labelled
                        // finish, is rerouted to the end-area path.
                        if (time <= 0) {
                            (findViewById(R.id.btn_begain_next_combo) as Button).text = resources.getString(R.string.finish)
                            (findViewById(R.id.rl_combo_end_area) as RelativeLayout).visibility = View.GONE
                            (findViewById(R.id.btn_begain_next_combo) as Button).setOnClickListener({
                                setOnButtonClick(findViewById(R.id.rl_combo_end_area) as RelativeLayout)
                            })
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so that no view updates run after the activity is gone.
        mCountDown?.unsubscribe()
    }

    /**
     * Refuses to leave until a rating is chosen. It then saves the rating and either opens
     * CreateCardActivity or returns NEXT_RESULT_CODE, depending on the id of the view passed in.
     */
    fun setOnButtonClick(view: View) {
        if (mCurrentSel == -1) {
            showMsg("请先选择感受")
        } else {
            //给保存的最后一条combo的记录设置感受
            var combos = ComboStoreWrapper.getComboInfosFromDisk()
            // Copies the last stored record with mFeelingCode set to the chosen index and puts the
            // copy in its place.
            ComboStoreWrapper.replaceComboInfo(combos.last(), combos.last().copy(mFeelingCode = mCurrentSel))

            when (view.id) {
                R.id.rl_combo_end_area -> {
                    var intent = Intent()
                    intent.putExtra(Constants.INTENT_FROM, Constants.FROM_COMBO)
                    intent.setClass(this, CreateCardActivity::class.java)
                    startActivity(intent)
                }
                R.id.btn_begain_next_combo -> setResult(NEXT_RESULT_CODE)
            }
            // Runs on both paths, so the rating screen never stays open after a valid tap.
            finish()
        }
    }

    /**
     * Formats seconds as mm:ss; for example, 125 gives minutes 2 and seconds 5, shown as "02:05",
     * and 600 gives "10:00".
     */
    fun setCountDownUI(time: Int) {
        val minutes = time / 60
        val seconds = time - minutes * 60
        var minuteString = "0" + minutes
        if (minutes >= 10) {
            minuteString = minutes.toString()
        }
        var secondString = seconds.toString()
        if (seconds < 10) {
            secondString = "0" + seconds
        }
        (findViewById(R.id.tv_countdown) as TextView).text = minuteString + ":" + secondString
    }
}
