/*
 * Lists the combos of one agenda in a RecyclerView, one header row per combo with a nested list of
 * its motions. onCreateViewHolder records the parent, which later binds use for a Context and as
 * the inflation parent. On each bind the holder clears its old motion rows, shows the combo's
 * completion state from the database and its duration, then inflates one row per motion. Taps on a
 * combo and on a motion go to the two lambdas passed to the constructor.
 */
package cn.eltevia.sp.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.common.view.ctx
import cn.eltevia.common.volley.VolleyManager
import cn.eltevia.sp.R
import cn.eltevia.sp.greendao.DBDaoHelper
import cn.eltevia.sp.util.CaloriesUtil
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel
import cn.eltevia.vplayer.model.viewmodel.MotionViewModel

import kotlin.properties.Delegates

/**
 * Both click lambdas are handed unchanged to every holder. mAgendaModel can be reassigned, but
 * nothing here calls a notify method when it changes.
 */
public class ComboAdapter(var mAgendaModel: AgendaViewModel,
                          val comboItemClick: (ComboViewModel, Int, Boolean) -> Unit,
                          val motionItemClick: (MotionViewModel, ComboViewModel) -> Unit)
: RecyclerView.Adapter<ComboAdapter.CombosViewHolder>() {

    /**
     * Set in onCreateViewHolder and read while binding. The notNull delegate throws
     * IllegalStateException if it is read before that first assignment.
     */
    private var mViewGroup: ViewGroup by Delegates.notNull()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CombosViewHolder? {
        mViewGroup = parent
        val view: View = LayoutInflater.from(parent.ctx)
                .inflate(R.layout.item_combo_title, parent, false)
        return CombosViewHolder(view, comboItemClick, motionItemClick)
    }

    override fun onBindViewHolder(holder: CombosViewHolder, position: Int) {
        // Holders are recycled, so motion rows added for an earlier combo must be removed first,
        // or they would pile up under this one.
        holder.clearAddView()
        val comboModel = mAgendaModel.comboViewModels[position]
        // Completion is read from the database on every bind, keyed by agenda code plus combo
        // code.
        val complete = DBDaoHelper.getInstance(mViewGroup.ctx).isComboComplete(mAgendaModel.code, comboModel.code)
        holder.bindViewHolderSection(comboModel, complete, position)
        // Null when the combo has no motions; the loop then adds no rows.
        val lastMotion = comboModel.motionList.lastOrNull()
        for (i in comboModel.motionList) {
            // Equality with the final list element, not the index, marks the last row, and that
            // row hides its bottom divider.
            val lastOne = i == lastMotion
            holder.addRowView(mViewGroup, comboModel.type, lastOne, i, comboModel)
        }
    }

    override fun getItemCount(): Int {
        return mAgendaModel.comboViewModels.size
    }

    val agendaCode: String
        get() = mAgendaModel.code

    class CombosViewHolder(view: View,
                           val comboItemClick: (ComboViewModel, Int, Boolean) -> Unit,
                           val motionItemClick: (MotionViewModel, ComboViewModel) -> Unit)
    : RecyclerView.ViewHolder(view) {
        private val mCompleteImage: ImageView = view.findViewById(R.id.iv_comp_tag) as ImageView
        private val mComboName: TextView = view.findViewById(R.id.tv_combo_name) as TextView
        private val mEnergy: TextView = view.findViewById(R.id.tv_energy_cost) as TextView
        private val mLinearLayout: LinearLayout = view.findViewById(R.id.ll_motion_desc) as LinearLayout

        init {
            mComboName.paint.setFakeBoldText(true)
        }

        fun bindViewHolderSection(comboViewModel: ComboViewModel,
                                  complete: Boolean,
                                  position: Int) {
            if (complete) {
                mCompleteImage.setImageResource(R.mipmap.icon_done)
            } else {
                mCompleteImage.setImageResource(R.mipmap.icon_undone)
            }
            // Type 3 combos show no duration. For other types the seconds are divided into whole
            // minutes, so 150 shows 2分钟 and 59 shows 0分钟.
            if (comboViewModel.type != 3) {
                CaloriesUtil.getCalories(comboViewModel.intensity)
                mEnergy.text = "${comboViewModel.duration / 60}分钟"
            } else {
                mEnergy.text = ""
            }

            mComboName.text = comboViewModel.name
            // The listener is replaced on each bind so it reports the current model and position.
            // The flag passed is always true.
            itemView.setOnClickListener { comboItemClick(comboViewModel, position, true) }
        }

        fun clearAddView() {
            mLinearLayout.removeAllViews()
        }

        fun addRowView(parent: ViewGroup,
                       type: Int, lastOne: Boolean,
                       motionViewModel: MotionViewModel,
                       comboViewModel: ComboViewModel) {
            val view: View
            // Type 3 rows use a different layout and are not bound, so they get no image, text or
            // click listener.
            if (type == 3) {
                view = LayoutInflater.from(parent.ctx).inflate(R.layout.item_select_sports, parent, false)
            } else {
                view = LayoutInflater.from(parent.ctx).inflate(R.layout.item_combo_details, parent, false)
            }

            if (type != 3) {
                bindMotionRowView(view, motionViewModel, lastOne, comboViewModel)
            }
            view.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mLinearLayout.addView(view)
        }

        private fun bindMotionRowView(view: View?, motionViewModel: MotionViewModel, lastOne: Boolean, comboViewModel: ComboViewModel) {
            val motionImage = view!!.findViewById(R.id.iv_combo_image) as ImageView
            val motionName = view.findViewById(R.id.tv_combo_name) as TextView
            val motionCount = view.findViewById(R.id.tv_combo_times) as TextView
            if (lastOne) {
                val bottomLine = view.findViewById(R.id.view_combo_bottom_line) as View
                bottomLine.visibility = View.GONE
            }
            VolleyManager.getInstance().requestImage(motionImage, motionViewModel.imageUrl, 0, 0)
            motionName.text = motionViewModel.name
            var intro: String = ""
            // Repeats show only when duration is -1: innerRepeat 12 with motionSet 3 gives 12次x3.
            // Any set duration takes precedence over repeats, so 45 seconds with 2 sets gives
            // 45秒x2. If both values are -1, the text stays empty.
            if (motionViewModel.innerRepeat != -1 && motionViewModel.duration == -1) {
                intro = "${motionViewModel.innerRepeat}次x${motionViewModel.motionSet}"
            }
            if (motionViewModel.duration != -1 && motionViewModel.innerRepeat == -1) {
                intro = "${getDuration(motionViewModel.duration)}x${motionViewModel.motionSet}"
            }
            if (motionViewModel.duration != -1 && motionViewModel.innerRepeat != -1) {
                intro = "${getDuration(motionViewModel.duration)}x${motionViewModel.motionSet}"
            }
            motionCount.text = intro
            view.setOnClickListener { motionItemClick(motionViewModel, comboViewModel) }
        }

        /**
         * Durations under 120 seconds stay in seconds, so 90 gives 90秒. Longer ones are cut to
         * whole minutes: 150 gives 2分钟, and the leftover 30 seconds are dropped.
         */
        private fun getDuration(duration: Int): String {
            val minute = duration / 60
            return if (minute == 0 || minute == 1) {
                duration.toString() + "秒"
            } else {
                "$minute" + "分钟"
            }
        }
    }
}
