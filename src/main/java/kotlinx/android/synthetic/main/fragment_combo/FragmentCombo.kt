// What the Kotlin Android Extensions plugin generates for layout/fragment_combo.xml (no Maven
// build has that plugin): a property per id, looked up in the support Fragment's view.
package kotlinx.android.synthetic.main.fragment_combo

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView

import cn.eltevia.sp.R

val Fragment.recycler_combos: RecyclerView
    get() = view.findViewById(R.id.recycler_combos)
