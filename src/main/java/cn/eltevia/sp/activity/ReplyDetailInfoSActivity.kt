/*
 * Reply detail screen whose comment avatars open a profile. Tapping one starts PersonInfoActivity
 * with the tapped user id, as a string, under Constants.INTENT_STUDENT_ID. PersonInfoActivity then
 * compares that id with the signed-in user to choose which profile to show.
 */
package cn.eltevia.sp.activity

import android.content.Intent

import cn.eltevia.common.activity.ReplyDetailInfoActivity
import cn.eltevia.common.adapter.BaseCommentsAdapter
import cn.eltevia.sp.common.Constants

class ReplyDetailInfoSActivity : ReplyDetailInfoActivity() {
    override fun getAvatarListener(): BaseCommentsAdapter.OnAvatarClickListener? {
        return object : BaseCommentsAdapter.OnAvatarClickListener {
            override fun onAvatarClick(uid: Int) {
                val intent = Intent()
                intent.putExtra(Constants.INTENT_STUDENT_ID, uid.toString())
                intent.setClass(this@ReplyDetailInfoSActivity, PersonInfoActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
