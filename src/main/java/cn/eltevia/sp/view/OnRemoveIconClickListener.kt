/*
 * Declares one callback, onRemoveClick, which receives a View.
 */
package cn.eltevia.sp.view

import android.view.View

interface OnRemoveIconClickListener {
    fun onRemoveClick(view: View)
}
