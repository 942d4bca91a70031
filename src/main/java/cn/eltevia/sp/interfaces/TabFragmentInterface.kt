/*
 * Declares one callback that hands an implementer a support-library Fragment plus a Boolean flag.
 */
package cn.eltevia.sp.interfaces

import android.support.v4.app.Fragment

interface TabFragmentInterface {
    fun setTabFragment(fragment: Fragment, onAttach: Boolean)
}
