/*
 * Lets the user pick one of six aerobic activities, shows its recommended amount, and returns a
 * result once a chosen amount is recorded. initData wires the views and click listeners, then
 * loads the aerobic data from AerobicComboWrapper or, if that is missing or stale, through
 * AerobicInfoProvider. Both paths end in updateAerobicUI, which shows the available activities and
 * selects one by clicking it. onClickSportType keeps mCurrentType in step with the selected view,
 * and onClickRecord uses it to build a picker dialog and send the updated ComboInfo back to the
 * caller.
 */
package cn.eltevia.sp.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.common.delegate.DelegatesExt
import cn.eltevia.common.model.TrainningStateInfo
import cn.eltevia.sp.R
import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.dataprovider.AerobicInfoProvider
import cn.eltevia.sp.dataprovider.wrapper.AerobicComboWrapper
import cn.eltevia.sp.greendao.DBDaoHelper
import cn.eltevia.sp.model.AerobicInfo
import cn.eltevia.sp.model.AerobicRange
import cn.eltevia.sp.model.ComboInfo
import cn.eltevia.sp.util.UserSUtil

import kotlin.properties.Delegates

class AerobicSelectActivity: BaseActivity(){

    /**
     * Result codes for the caller; private set keeps them readable but not writable from outside.
     */
    companion object {
        var AEROBIC_RESULT_CODE: Int = 1004
            private set
        var AEROBIC_CLOSE_CODE: Int = 1005
            private set
    }

    override fun restoreFromBundle(savedInstance: Bundle?){
    }

    override fun getId(): Int {
        return R.layout.activity_aerobic_selection
    }

    /**
     * The image, view, name and description lists share one order and are indexed by the same type
     * value, so an entry added to one must be added to all of them at the same position.
     */
    private var mImages: List<Int> by DelegatesExt.notNullSingleValue()
    private var mTypeViews: List<TextView> by DelegatesExt.notNullSingleValue();
    private var mAerobicViews: List<View> by Delegates.notNull();
    private var mAerobicNames: List<String> by DelegatesExt.notNullSingleValue()
    private var mAerobicDescs: List<String> by DelegatesExt.notNullSingleValue()
    init {
        mImages = listOf(R.mipmap.icon_running, R.mipmap.icon_stairs, R.mipmap.icon_bicycling, R.mipmap.icon_swimming,
                R.mipmap.icon_jump, R.mipmap.icon_elliptical);
    }

    /**
     * mOldType starts at 0, so the first selection resets the colour of the first type label.
     */
    private var mCurrentType = 0;
    private var mOldType = 0;
    private var mDurationHour = 0;
    /**
     * Default duration is 0 hours 30 minutes; onClickSportType restores it on every selection.
     */
    private var mDurationMinute = 30;
    private var mEnergy = 0f;
    private var mComboInfo: ComboInfo by DelegatesExt.notNullSingleValue();


    /**
     * The intent must carry a ComboInfo under Constants.COMBO_INFO, and the views must be looked
     * up before setClickEvent and getAerobicInfo, which read mAerobicViews.
     */
    override fun initData() {
        mComboInfo = intent.getParcelableExtra<ComboInfo>(Constants.COMBO_INFO);
        mAerobicViews = listOf(findViewById<RelativeLayout>(R.id.rl_aerobic_run_area),
                findViewById<RelativeLayout>(R.id.rl_aerobic_climb_area),
                findViewById<RelativeLayout>(R.id.rl_aerobic_bicycle_area),
                findViewById<RelativeLayout>(R.id.rl_aerobic_swim_area),
                findViewById<RelativeLayout>(R.id.rl_aerobic_jump_area),
                findViewById<RelativeLayout>(R.id.rl_aerobic_elliptical_area));

        mTypeViews = listOf(findViewById<TextView>(R.id.tv_aerobic_run), findViewById<TextView>(R.id.tv_aerobic_climb),
                findViewById<TextView>(R.id.tv_aerobic_bicycle), findViewById<TextView>(R.id.tv_aerobic_swim),
                findViewById<TextView>(R.id.tv_aerobic_jump), findViewById<TextView>(R.id.tv_aerobic_elliptical));

        mAerobicNames = listOf(resources.getString(R.string.aerobic_name_run), resources.getString(R.string.aerobic_name_climb),
                resources.getString(R.string.aerobic_name_bicycle), resources.getString(R.string.aerobic_name_swim),
                resources.getString(R.string.aerobic_name_jump), resources.getString(R.string.aerobic_name_elliptical));

        mAerobicDescs = listOf(resources.getString(R.string.aerobic_run_desc), resources.getString(R.string.aerobic_climb_desc),
                resources.getString(R.string.aerobic_bicycle_desc), resources.getString(R.string.aerobic_swim_desc),
                resources.getString(R.string.aerobic_jump_desc), resources.getString(R.string.aerobic_elliptical_desc));

        setClickEvent();
        getAerobicInfo();
    }

    override fun initUI(){
    }

    private var mAerobicInfo: AerobicInfo by Delegates.notNull();

    private fun getAerobicInfo(){
        val aerobicInfo = AerobicComboWrapper.getAerobicCombo();
        // Cached data is reused only when it was saved for the user's current sport level;
        // otherwise it is downloaded again.
        if(aerobicInfo != null && aerobicInfo.mSportLevel == UserSUtil.getSportInfo().latest_sport_level){
            mAerobicInfo = aerobicInfo;
            updateAerobicUI();
            findViewById<RelativeLayout>(R.id.rl_aerobic_view).visibility = View.VISIBLE;
            return;
        }

        // Failure hides the progress bar, shows a message and closes the screen without setting a
        // result.
        initProgressBar("正在下载有氧运动...");
        progressBarShow();
        val provider = AerobicInfoProvider()
        provider.getAerobicInfo(object: SucceedAndFailedHandler{
             override fun onFailure(errorCode: Int) {
                 progressBarHide();
                 showMsg("有氧运动请求失败");
                 finish();
            }
            // The level is stamped on the data and the map is built before caching, so the next
            // visit can pass the level check above and look models up by code.
            override fun onSuccess(obj: Any?) {
                mAerobicInfo = provider.mAerobicInfo;
                mAerobicInfo.mSportLevel = UserSUtil.getSportInfo().latest_sport_level;
                mAerobicInfo.convertAerobicToMap();
                AerobicComboWrapper.saveAerobicCombo(mAerobicInfo);
                updateAerobicUI();

                findViewById<RelativeLayout>(R.id.rl_aerobic_view).visibility = View.VISIBLE;
                progressBarHide();
            }
        });
    }

    private fun updateAerobicUI(){
        // Starts at the last index and keeps the lowest type found. With models of types 3 and 1,
        // firstAerobic ends at 1. With no models it stays at 5.
        var firstAerobic: Int = mAerobicNames.size - 1;
        for(model in mAerobicInfo.mAerobicModels){
            val type = AerobicComboWrapper.getTypeFromAerobicCode(model.mCode);
            mAerobicViews.get(type).visibility = View.VISIBLE;
            if(type < firstAerobic) {
                firstAerobic = type;
            }
        }

        // performClick runs onClickSportType, so the first shown activity is selected as soon as
        // the data arrives.
        mAerobicViews.get(firstAerobic).performClick();
    }

    private fun setClickEvent(){
        for(view in mAerobicViews){
            view.setOnClickListener { onClickSportType(it); }
        }

        findViewById<RelativeLayout>(R.id.rl_aerobic_close).setOnClickListener {
            setResult(AEROBIC_CLOSE_CODE);
            finish();
        }

        findViewById<Button>(R.id.btn_begin_aerobic).setOnClickListener { onClickRecord() }
    }

    /**
     * Unknown view ids fall back to Constants.RUN. The returned constant is then used as an index
     * into the type, name, description and image lists.
     */
    private fun onClickSportType(view: View){
        mOldType = mCurrentType;
        mCurrentType = when(view.id){
            R.id.rl_aerobic_run_area -> Constants.RUN;
            R.id.rl_aerobic_climb_area -> Constants.CLIMB;
            R.id.rl_aerobic_bicycle_area -> Constants.BICYCLE;
            R.id.rl_aerobic_swim_area -> Constants.SWIM;
            R.id.rl_aerobic_jump_area -> Constants.JUMP;
            R.id.rl_aerobic_elliptical_area -> Constants.ELLIPTICAL;
            else -> Constants.RUN;
        };

        // Only the previous and the new label are recoloured, which relies on mOldType always
        // holding the last highlighted type.
        mTypeViews.get(mOldType).setTextColor(resources.getColor(R.color.aerobic_font_color));
        mTypeViews.get(mCurrentType).setTextColor(resources.getColor(R.color.main_orange));

        mDurationHour = 0;
        mDurationMinute = 30;

        findViewById<TextView>(R.id.tv_aerobic_name).text = mAerobicNames.get(mCurrentType);
        findViewById<TextView>(R.id.tv_aerobic_desc).text = mAerobicDescs.get(mCurrentType);
        findViewById<ImageView>(R.id.iv_aerobic_image).setImageResource(mImages[mCurrentType]);

        // The !! throws if the map has no model for the current type's code. This can happen when
        // a view for a type without a model is clicked.
        val aerobicModel = mAerobicInfo.mAerobicMap.get(AerobicComboWrapper.getCodeFromAerobicType(mCurrentType))!!;
        findViewById<TextView>(R.id.tv_recommended_duration).text = "${aerobicModel.mValue}${AerobicComboWrapper.getUnitByUnitCode(aerobicModel.mUnit)}"
        if(aerobicModel.mRecommend == 1){
            findViewById<RelativeLayout>(R.id.rl_recommend_area).visibility = View.VISIBLE;
        }else{
            findViewById<RelativeLayout>(R.id.rl_recommend_area).visibility = View.GONE;
        }

    }

    private fun onClickRecord(){
        // Reads the same model as onClickSportType for the current type, so the picker's
        // preselected value and the progress ratio share the recommended mValue.
        val aerobicModel = mAerobicInfo.mAerobicMap.get(AerobicComboWrapper.getCodeFromAerobicType(mCurrentType))!!;

        // The picker's range depends only on the current type, not on the loaded model.
        val aerobicRange = AerobicComboWrapper.getAerobicRangeByRecommend(mCurrentType);
        val numberPicker = NumberPicker(this);
        val values = getNumberPickerValueArray(aerobicRange);
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS;
        numberPicker.minValue = 0;
        // Indices 0 to size-1 map onto the display strings, so the picker's value is an index and
        // not the amount itself.
        numberPicker.maxValue = values.size - 1;
        numberPicker.displayedValues = values;
        // Preselects the entry equal to the recommended value. If none matches, the picker keeps
        // its default index 0.
        for(i in 0..(values.size - 1)){
            if(values[i].toInt() == aerobicModel.mValue) {
                numberPicker.value = i;
                break;
            }
        }

        AlertDialog.Builder(this)
                .setTitle(AerobicComboWrapper.getDescByUnitCode(aerobicModel.mUnit))
                .setPositiveButton(resources.getString(R.string.customdone), { dialog_show, i ->
                    val duration = values[numberPicker.value].toInt();
                    // Progress is the picked amount over the recommended one. For example, 25
                    // against 30 gives about 0.83, which passes the check below, and 40 against 30
                    // gives about 1.33.
                    var progress = duration.toFloat() / aerobicModel.mValue;
                    // at least 70% of the recommended value counts as a finished training
                    if(progress >= 0.7f) {
                        // The training state is written to the database before the result is
                        // returned, and only when the threshold is met.
                        val trainningStateInfo = TrainningStateInfo(null, mComboInfo.mAgendaCode, mComboInfo.mComboCode);
                        DBDaoHelper.getInstance(this).modifyTrainningInfo(trainningStateInfo);

                        val transIntent = Intent();
                        transIntent.putExtra("CARD_TYPE", Constants.TYPE_SPORTS);
                        // The stored progress is capped at 1, so 1.33 becomes 1. The duration
                        // keeps the full picked amount.
                        if (progress >= 1) {
                            progress = 1.toFloat()
                        }
                        mComboInfo.mProgress = progress;

                        mComboInfo.mDuration = duration;
                        mComboInfo.mComboCode = AerobicComboWrapper.getCodeFromAerobicType(mCurrentType);
                        // The name joins the model name, the picked amount and the unit text, for
                        // example the name, then 40, then the unit.
                        mComboInfo.mName = aerobicModel.mName + duration.toString() + AerobicComboWrapper.getUnitByUnitCode(aerobicModel.mUnit);
                        transIntent.putExtra(Constants.COMBO_INFO, mComboInfo);

                        setResult(AEROBIC_RESULT_CODE, transIntent);
                        finish();
                    }
                    else{
                        showMsg(resources.getString(R.string.sport_not_enough));
                    }
                })
                .setView(numberPicker)
                .show();
    }

    private fun getNumberPickerValueArray(range: AerobicRange): Array<String>{
        // Counts the inclusive steps from min to max. With min 10, max 60 and step 10, this gives
        // (60-10)/10+1 = 6 entries, "10" through "60". Integer division drops a max that is not on
        // a step.
        val size = (range.mMax - range.mMin) / range.mDel + 1;
        return Array<String>(size, {i -> (range.mMin + range.mDel * i).toString(); });
    }

    /**
     * Back acts like the close button: it returns AEROBIC_CLOSE_CODE with no data.
     */
    override fun onBackPressed() {
        setResult(AEROBIC_CLOSE_CODE);
        finish();
    }
}
