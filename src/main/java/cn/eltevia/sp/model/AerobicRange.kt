/*
 * Mutable holder of three Int values, mMin, mMax and mDel, each defaulting to zero.
 */
package cn.eltevia.sp.model

data class AerobicRange (var mMin:Int = 0,var mMax:Int = 0,var mDel:Int = 0)
