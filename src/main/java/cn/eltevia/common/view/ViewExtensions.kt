/*
 * Shorter name for a view's Context, used by the web view classes.
 */
package cn.eltevia.common.view

import android.content.Context
import android.view.View

val View.ctx: Context
    get() = context
