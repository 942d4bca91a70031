// What the Kotlin Android Extensions plugin generates for layout/fragment_combo_nested.xml (no
// Maven build has that plugin): a property per id that the app uses, looked up in the support
// Fragment's view.
package kotlinx.android.synthetic.main.fragment_combo_nested

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

import cn.eltevia.sp.R
import cn.eltevia.sp.view.ComboIndicator

val Fragment.linear_layout_combo: LinearLayout
    get() = view.findViewById(R.id.linear_layout_combo)

val Fragment.ci_combo_indicator: ComboIndicator
    get() = view.findViewById(R.id.ci_combo_indicator)

val Fragment.vp_combo_viewpager: ViewPager
    get() = view.findViewById(R.id.vp_combo_viewpager)
