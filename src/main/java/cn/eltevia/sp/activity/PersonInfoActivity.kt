/*
 * Profile screen that picks its fragment by comparing the viewed student id with the signed-in
 * user's id. It uses the own-profile fragment on a match and the other-student fragment otherwise.
 */
package cn.eltevia.sp.activity

import cn.eltevia.common.activity.BaseStudentInfoActivity
import cn.eltevia.common.fragment.BasePersonInfoFragment
import cn.eltevia.sp.fragment.OtherStudentInfoFragment
import cn.eltevia.sp.fragment.PersonInfoFragment
import cn.eltevia.sp.util.UserSUtil

class PersonInfoActivity : BaseStudentInfoActivity() {
    override fun getStudentProfileFragment(): BasePersonInfoFragment? {
        return if (mStudentId.toInt() == UserSUtil.userId()) PersonInfoFragment() else OtherStudentInfoFragment()
    }
}
