/*
 * Single callback that asks an implementer to load its fragment's initial data.
 */
package cn.eltevia.sp.view

interface LabelFragmentInitData {

    fun initFragmentData()
}
