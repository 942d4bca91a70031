/*
 * Converts between exercise time and energy using the current user's weight, which is read from
 * UserSUtil on every call. The companion object holds the 3.5 factor and one multiplier per
 * exercise type.
 */
package cn.eltevia.sp.util

class CaloriesUtil {

    companion object {

        private var DIFFCULTY_COEFFICIENT = 3.5
        private val mMETList = floatArrayOf(3.0f, 6.0f, 4.0f, 5.0f, 5.0f, 6.0f)

        fun getAerobicCalories(duration: Int, intensity: Int): Float {
            // duration is divided by 60. For example, weight 60, duration 30 and intensity 4 give
            // 60 * 3.5 * 2 / 200 = 2.1.
            return UserSUtil.getCurrentWeight().toFloat() * (3.5f * (duration / 60f * intensity)) / 200
        }

        fun getDurationRecommendation(energy: Float, type: Int): Int {
            // type indexes mMETList, so it must be between 0 and 5.
            val met = 3.5 * mMETList[type]
            var duration = (energy * 200 / (met * UserSUtil.getCurrentWeight().toDouble())).toInt()
            // round up to the next multiple of 5
            val extraDuration = duration % 10
            // For example, 23 becomes 25 and 27 becomes 30, while results ending in 0 or 5 keep
            // their value.
            if (extraDuration > 0 && extraDuration < 5) {
                duration = duration - extraDuration + 5
            }
            if (extraDuration > 5) {
                duration = duration - extraDuration + 10
            }

            return duration
        }

        fun getCalories(intensity: Int): Int {
            val met = DIFFCULTY_COEFFICIENT * intensity.toFloat()
            // toInt() truncates the quotient toward zero.
            return (met * UserSUtil.getCurrentWeight().toDouble() / 12000).toInt()
        }
    }
}
