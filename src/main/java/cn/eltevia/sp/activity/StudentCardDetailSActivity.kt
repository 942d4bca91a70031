/*
 * Card detail screen whose comment avatars open a profile, as in ReplyDetailInfoSActivity. A tap
 * starts PersonInfoActivity with the user id, as a string, under Constants.INTENT_STUDENT_ID, so
 * PersonInfoActivity can choose between the own and other profile.
 */
package cn.eltevia.sp.activity

import android.content.Intent

import cn.eltevia.common.activity.StudentCardDetailActivity
import cn.eltevia.common.adapter.BaseCommentsAdapter
import cn.eltevia.sp.common.Constants

class StudentCardDetailSActivity : StudentCardDetailActivity() {
    override fun getAvatarListener(): BaseCommentsAdapter.OnAvatarClickListener? {
        return object : BaseCommentsAdapter.OnAvatarClickListener {
            override fun onAvatarClick(uid: Int) {
                val intent = Intent()
                intent.putExtra(Constants.INTENT_STUDENT_ID, uid.toString())
                intent.setClass(this@StudentCardDetailSActivity, PersonInfoActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
