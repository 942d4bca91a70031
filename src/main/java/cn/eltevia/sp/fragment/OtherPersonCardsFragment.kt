/*
 * Fills the two activity-class hooks of StudentCardsFragment, returning PersonInfoActivity from
 * the avatar hook and StudentCardDetailSActivity from the item-click hook.
 */
package cn.eltevia.sp.fragment

import cn.eltevia.common.fragment.StudentCardsFragment
import cn.eltevia.sp.activity.PersonInfoActivity
import cn.eltevia.sp.activity.StudentCardDetailSActivity

class OtherPersonCardsFragment : StudentCardsFragment() {

    override fun getAvatarMoveToActivity(): Class<*>? {
        return PersonInfoActivity::class.java
    }

    override fun getClickItemMoveToActvity(): Class<*>? {
        return StudentCardDetailSActivity::class.java
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
