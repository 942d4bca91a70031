/*
 * Deletes all stored training state whenever Date's isInOneWeek does not hold between now and the
 * last clear. The time of that clear is kept in a private SharedPreferences file.
 * checkIfClearComboCompleteState is the entry point: it asks needClearComboCompleteState, and on
 * true it deletes through DBDaoHelper and then stamps the current time. The very first check only
 * stores a time and deletes nothing.
 */
package cn.eltevia.sp.util

import android.content.Context
import android.content.SharedPreferences

import cn.eltevia.common.Date
import cn.eltevia.common.Util
import cn.eltevia.sp.greendao.DBDaoHelper

class ComboUtil {

    companion object {
        private var COMBO_COMPLETE = "COMBO_COMPLETE"
        private var LAST_COMBO_CLEARED_TIME = "LAST_COMBO_CLEARED_TIME"

        fun checkIfClearComboCompleteState() {
            if (needClearComboCompleteState()) {
                DBDaoHelper.getInstance(Util.context()).deleteAllTrainningStateInfo()
                // This is stamped after the delete, so the next check measures from this clear.
                saveLastComboClearedTime()
            }
        }

        private fun getComboCompleteClearSP(): SharedPreferences {
            return Util.context().getSharedPreferences(COMBO_COMPLETE, Context.MODE_PRIVATE)
        }

        private fun saveLastComboClearedTime() {
            val sp = getComboCompleteClearSP()
            sp.edit().putLong(LAST_COMBO_CLEARED_TIME, System.currentTimeMillis()).apply()
        }

        private fun needClearComboCompleteState(): Boolean {
            val sp = getComboCompleteClearSP()
            // -1 means no time has ever been saved.
            val lastTime = sp.getLong(LAST_COMBO_CLEARED_TIME, -1)
            if (lastTime == -1L) {
                // The first run stores a baseline instead of clearing, so the first clear waits
                // until that baseline is old enough.
                saveLastComboClearedTime()
                return false
            }
            val now = Date.now()
            val lastDate = Date.dateWithMilliSeconds(lastTime)
            if (now.isInOneWeek(lastDate)) {
                return false
            }
            return true
        }
    }
}
