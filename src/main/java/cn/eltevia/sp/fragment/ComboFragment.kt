/*
 * Shows one agenda's combos, picked by mPosition from the shared FetchAgendas list, and sends taps
 * to the player, preview, aerobic selection, evaluation or card-creation screens. While
 * ComboStoreWrapper reports a draft, taps open a dialog that offers to upload it instead. A combo
 * tap stores mCurrentCombo, and onActivityResult later reads it to fill the evaluation intent and
 * to find the next combo, so a tap must come before any result that reads it. Results form a
 * chain: the player finishes, evaluation opens if progress is at least 0.7, and a NEXT result
 * replays the following combo through onComboItemClick.
 */
package cn.eltevia.sp.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.eltevia.common.fragment.BaseFragment
import cn.eltevia.sp.R
import cn.eltevia.sp.activity.AerobicSelectActivity
import cn.eltevia.sp.activity.BaseActivity
import cn.eltevia.sp.activity.ComboEvaluationActivity
import cn.eltevia.sp.activity.CreateCardActivity
import cn.eltevia.sp.adapter.ComboAdapter
import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.dataprovider.FetchAgendas
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper
import cn.eltevia.sp.model.ComboInfo
import cn.eltevia.vplayer.VPlayer
import cn.eltevia.vplayer.VPlayerParams
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel
import cn.eltevia.vplayer.model.viewmodel.MotionViewModel

import kotlinx.android.synthetic.main.fragment_combo.*

import kotlin.properties.Delegates

/**
 * 单日计划列表Fragment
 */
class ComboFragment : BaseFragment() {

    //当前Position
    var mPosition = 0
    //当前套餐
    var mCurrentCombo: ComboInfo by Delegates.notNull()

    override fun getResId(): Int {
        return R.layout.fragment_combo
    }

    override fun initUI(view: View, args: Bundle?) {

        //初始化RecyclerView的LayoutManager
        recycler_combos.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        //初始化RecyclerView的Adapter
        if (FetchAgendas.getInstance().mAgendaList.size > 0) {
            // The adapter is only built when the agenda list is non-empty, and mPosition must be a
            // valid index into it; the two lambdas forward each tap with its index and draft flag.
            recycler_combos.adapter = ComboAdapter(FetchAgendas.getInstance().mAgendaList[mPosition],
                    { combo: ComboViewModel, position: Int, draft: Boolean -> onComboItemClick(combo, position, draft) },
                    { motion: MotionViewModel, combo: ComboViewModel -> onMotionItemClick(motion, combo) })
        }
    }

    /**
     * Refreshes the list on return from the screens started below; the adapter is still null if no
     * agendas existed at initData.
     */
    override fun onResume() {
        super.onResume()
        if (recycler_combos.adapter != null) {
            recycler_combos.adapter.notifyDataSetChanged()
        }
    }

    /**
     * 套餐Click事件
     * @param comboItem 套餐
     */
    private fun onComboItemClick(comboItem: ComboViewModel, position: Int, draft: Boolean) {
        // The chained call from onActivityResult passes draft as false, so the automatic next
        // combo skips the draft check.
        if (draft && ComboStoreWrapper.hasDraft()) {
            hasDraft()
        } else {
            // Progress starts at -1F and is only overwritten in onActivityResult once the player
            // returns with enough progress.
            mCurrentCombo = ComboInfo(FetchAgendas.getInstance().mAgendaList[mPosition].code, comboItem.code, comboItem.name, -1F, comboItem.duration, -1,
                    position, "", comboItem.intensity)
            val comboList = FetchAgendas.getInstance().mAgendaList[mPosition].comboViewModels
            // With three combos, position 1 with isPlayNext set is continuous and names combo 2,
            // but position 2 is never continuous; this also keeps position + 1 in bounds.
            val isContinuity = position < comboList.size - 1 && comboItem.isPlayNext
            if (isContinuity) {
                mCurrentCombo.mContinuity = 1
                mCurrentCombo.mNextComboName = comboList[position + 1].name
            }
            // Type 3 combos go to aerobic selection, whose result comes back under
            // AEROBIC_REQUEST_CODE; the player's result is matched against
            // VPlayerParams.EXTRA_REQUEST_CODE.
            if (comboItem.type == 3) {
                //调起有氧运动选择界面
                val transIntent = Intent()
                transIntent.putExtra("COMBO_INFO", mCurrentCombo)
                transIntent.setClass(activity, AerobicSelectActivity::class.java)
                activity.startActivityForResult(transIntent, AEROBIC_REQUEST_CODE)
            } else {
                //跳转播放页面
                VPlayer.startPlayerActivity(activity, comboItem)
            }
        }
    }

    /**
     * 动作预览界面的Click事件
     * @param motionItem 动作
     * @param comboItem 套餐
     */
    private fun onMotionItemClick(motionItem: MotionViewModel, comboItem: ComboViewModel) {
        // Unlike combo taps, motion previews check for a draft on every tap.
        if (ComboStoreWrapper.hasDraft()) {
            hasDraft()
        } else {
            VPlayer.startPreviewActivity(activity, comboItem, motionItem.code)
        }
    }

    /**
     * 当点击某项任务的时候
     * 如果有数据未上传的话
     * 提示
     */
    private fun hasDraft() {
        // The dialog has only a positive button, and nothing opens if there is no last stored
        // combo; a feeling code of -1 means evaluation is still due, otherwise card creation
        // opens.
        AlertDialog.Builder(activity)
                .setTitle("您有未上传的运动打卡")
                .setPositiveButton("立即上传") { dialog, id ->
                    val lastComboStoreModel = ComboStoreWrapper.getLastComboStoreModel()
                    val intent = Intent()
                    if (lastComboStoreModel != null) {
                        if (lastComboStoreModel.mFeelingCode == -1) {
                            intent.setClass(activity, ComboEvaluationActivity::class.java)
                        } else {
                            intent.putExtra(Constants.INTENT_FROM, Constants.FROM_COMBO)
                            intent.setClass(activity, CreateCardActivity::class.java)
                        }
                        activity.startActivity(intent)
                    }
                }
                .show()
    }

    /**
     * 外部通知列表变化
     * 修改Adapter的数据，刷新UI
     */
    fun notifyComboList() {
        // With no agendas at initData there is no adapter yet, so it is made now.
        if (recycler_combos.adapter == null) {
            // Otherwise the adapter's agenda model is replaced with the current entry at mPosition
            // before the list is redrawn.
            initData()
            return
        }
        (recycler_combos.adapter as ComboAdapter).mAgendaModel = FetchAgendas.getInstance().mAgendaList[mPosition]
        recycler_combos.adapter.notifyDataSetChanged()
    }

    /**
     * Activity请求结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VPlayerParams.EXTRA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//成功播放完一个套餐

            var schedule = data!!.getFloatExtra("extra_combo_progress", 0F)
            // A progress of 1.2 is clamped to 1 and goes to evaluation; 0.5 opens card creation if
            // a draft exists, or else shows the sport_not_enough message.
            if (schedule >= 0.7f) {//判断进度是否超过衡值
                if (schedule > 1) {
                    schedule = 1F
                }
                val transIntent = Intent()
                transIntent.putExtra("CARD_TYPE", Constants.TYPE_SPORTS)
                transIntent.setClass(activity, ComboEvaluationActivity::class.java)
                mCurrentCombo.mProgress = schedule
                transIntent.putExtra("COMBO_INFO", mCurrentCombo)
                activity.startActivityForResult(transIntent, NEXT_REQUEST_CODE)

            } else if (ComboStoreWrapper.hasDraft()) {
                val intent = Intent()
                intent.putExtra(Constants.INTENT_FROM, Constants.FROM_COMBO)
                intent.setClass(activity, CreateCardActivity::class.java)
                activity.startActivity(intent)
            } else {
                (activity as BaseActivity).showMsg(resources.getString(R.string.sport_not_enough))
            }
        }
        //从有氧运动界面返回
        if (requestCode == AEROBIC_REQUEST_CODE && resultCode == AerobicSelectActivity.AEROBIC_RESULT_CODE) {
            // The intent returned by aerobic selection is reused as is, keeping its extras, and
            // only retargeted to evaluation.
            data!!.setClass(activity, ComboEvaluationActivity::class.java)
            activity.startActivityForResult(data, NEXT_REQUEST_CODE)
        }
        //从有氧运动界面返回并关闭界面
        if (requestCode == AEROBIC_REQUEST_CODE && resultCode == AerobicSelectActivity.AEROBIC_CLOSE_CODE) {
            if (ComboStoreWrapper.hasDraft()) {
                val intent = Intent()
                intent.putExtra(Constants.INTENT_FROM, Constants.FROM_COMBO)
                intent.setClass(activity, CreateCardActivity::class.java)
                activity.startActivity(intent)
            }
        }
        // Picks the combo at mCurrentPosition + 1, so after combo 0 the list plays combo 1 with
        // the draft flag false.
        if (requestCode == NEXT_REQUEST_CODE && resultCode == ComboEvaluationActivity.NEXT_RESULT_CODE) {
            val comboList = FetchAgendas.getInstance().mAgendaList[mPosition].comboViewModels
            val combo = comboList[mCurrentCombo.mCurrentPosition + 1]
            onComboItemClick(combo, mCurrentCombo.mCurrentPosition + 1, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Both codes are compared in onActivityResult to tell the evaluation and aerobic returns
         * apart from the player's code.
         */
        val NEXT_REQUEST_CODE = 1001 //播放下一个动作请求码
        val AEROBIC_REQUEST_CODE = 1003//有氧运动

        /**
         * mPosition is set before the fragment is attached, so initData and every later lookup use
         * this agenda index.
         */
        fun newInstance(position: Int): ComboFragment {
            val fragment = ComboFragment()
            fragment.mPosition = position
            return fragment
        }
    }
}
