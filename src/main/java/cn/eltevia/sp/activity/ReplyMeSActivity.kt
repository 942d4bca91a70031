/*
 * Reply list screen that sends an opened reply to ReplyDetailInfoSActivity.
 */
package cn.eltevia.sp.activity

import cn.eltevia.common.activity.ReplyMeActivity

class ReplyMeSActivity : ReplyMeActivity() {
    protected override fun getMoveToReplyDetailsActivity(): Class<*>?
        = ReplyDetailInfoSActivity::class.java
}
