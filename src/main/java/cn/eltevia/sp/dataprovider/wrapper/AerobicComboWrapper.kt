/*
 * Holds the local rules for aerobic combos. It saves and loads the last AerobicInfo as JSON in the
 * user's SharedPreferences, and it maps between combo codes, sport types, units, prompt texts and
 * ranges. Each function is a stateless lookup on its inputs, except the save and load pair, which
 * share the AEROBIC_COMBO key.
 */
package cn.eltevia.sp.dataprovider.wrapper

import android.content.SharedPreferences

import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.model.AerobicInfo
import cn.eltevia.sp.model.AerobicRange
import cn.eltevia.sp.util.UserSUtil

import com.google.gson.Gson

class AerobicComboWrapper {

    companion object {

        /**
         * A null info is saved as an empty string, which getAerobicCombo reads back as null, so
         * saving null clears the stored combo. apply writes in the background, but a following
         * getAerobicCombo already sees the new value.
         */
        fun saveAerobicCombo(aerobicInfo: AerobicInfo?) : Boolean {
            var aerobicComboContent = ""
            if (aerobicInfo == null) {
                aerobicComboContent = ""
            } else {
                aerobicComboContent = Gson().toJson(aerobicInfo)
            }
            if (aerobicComboContent != null) {
                val editor: SharedPreferences.Editor = UserSUtil.getUserSharePreferences().edit()
                editor.putString("AEROBIC_COMBO", aerobicComboContent)
                editor.apply()
                return true
            }
            return false;
        }

        fun getAerobicCombo() : AerobicInfo? {
            // A missing key and a cleared value both give the default, and so return null.
            val aerobicComboContent: String = UserSUtil.getUserSharePreferences().getString("AEROBIC_COMBO", "")
            val aerobicInfo: AerobicInfo?
            if (aerobicComboContent == "") {
                aerobicInfo = null
            } else {
                aerobicInfo = Gson().fromJson(aerobicComboContent, AerobicInfo::class.java)
            }
            return aerobicInfo
        }

        // Unknown codes (including "C138") map to type 4
        fun getTypeFromAerobicCode(code: String) : Int {
            // Together with getCodeFromAerobicType, each of the six types round-trips, provided
            // the constants are distinct. For example, SWIM gives "C140", which maps back to SWIM.
            // JUMP gives "C138", which reaches the else branch here and comes back as JUMP.
            when(code) {
                "C136" -> return Constants.BICYCLE
                "C137" -> return Constants.RUN
                "C139" -> return Constants.CLIMB
                "C140" -> return Constants.SWIM
                "C141" -> return Constants.ELLIPTICAL
                else -> return Constants.JUMP
            }
        }

        // Unknown types (including 0) map to "C137"
        fun getCodeFromAerobicType(type: Int) : String {
            when(type) {
                Constants.CLIMB -> return "C139"
                Constants.BICYCLE -> return "C136"
                Constants.SWIM -> return "C140"
                Constants.JUMP -> return "C138"
                Constants.ELLIPTICAL -> return "C141"
                else -> return "C137"
            }
        }

        /**
         * Returns true for exactly the six codes "C136" to "C141" that the two mapping functions
         * use, and false for any other string.
         */
        fun isAerobicCombo(code: String) : Boolean {
            when (code) {
                "C136" -> return true
                "C137" -> return true
                "C138" -> return true
                "C139" -> return true
                "C140" -> return true
                "C141" -> return true
                else -> return false
            }
        }

        /**
         * Codes 1 and 2 pick their own unit. Every other value, including 0 and negatives, keeps
         * the default set on the first line. getDescByUnitCode branches on the same codes, so the
         * unit and the prompt stay matched.
         */
        fun getUnitByUnitCode(code: Int) : String {
            var unit: String = "分钟"
            when (code) {
                1 -> unit = "米"
                2 -> unit = "层"
            }
            return unit
        }

        /**
         * Each case sets mMax, mMin and mDel, and in every case mMin equals mDel. Types with no
         * case of their own, RUN among them, get 500 to 10000. For SWIM, mMin 100 and mMax 2000
         * differ by 19 times mDel 100.
         */
        fun getAerobicRangeByRecommend(type: Int) : AerobicRange {
            val aerobicRange: AerobicRange = AerobicRange()
            when(type) {
                Constants.CLIMB -> {
                    aerobicRange.mMax = 100
                    aerobicRange.mMin = 5
                    aerobicRange.mDel = 5
                }
                Constants.BICYCLE -> {
                    aerobicRange.mMax = 120
                    aerobicRange.mMin = 5
                    aerobicRange.mDel = 5
                }
                Constants.SWIM -> {
                    aerobicRange.mMax = 2000
                    aerobicRange.mMin = 100
                    aerobicRange.mDel = 100
                }
                Constants.JUMP -> {
                    aerobicRange.mMax = 120
                    aerobicRange.mMin = 5
                    aerobicRange.mDel = 5
                }
                Constants.ELLIPTICAL -> {
                    aerobicRange.mMax = 120
                    aerobicRange.mMin = 5
                    aerobicRange.mDel = 5
                }
                else -> {
                    aerobicRange.mMax = 10000
                    aerobicRange.mMin = 500
                    aerobicRange.mDel = 500
                }
            }
            return aerobicRange
        }

        fun getDescByUnitCode(code: Int) : String {
            var desc: String = "请选择运动时间（分钟）"
            when (code) {
                1 -> desc = "请选择运动距离（米）"
                2 -> desc = "请选择楼梯层数（层）"
            }
            return desc
        }
    }
}
