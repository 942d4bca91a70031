/*
 * Shows student cards through the shared cards screen, supplying OtherPersonCardsFragment as the
 * fragment it displays.
 */
package cn.eltevia.sp.activity

import cn.eltevia.common.activity.StudentCardsActivity
import cn.eltevia.common.fragment.SignInDisplayFragment
import cn.eltevia.sp.fragment.OtherPersonCardsFragment

class OtherPersonCardsActivity : StudentCardsActivity() {
    override fun getStudentCardsFragment(): SignInDisplayFragment? {
        return OtherPersonCardsFragment()
    }
}
