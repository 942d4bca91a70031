/*
 * Factory for a delegate that must be assigned once before it is read.
 */
package cn.eltevia.common.delegate

import kotlin.properties.ReadWriteProperty

object DelegatesExt {
    /**
     * 返回只允许赋值一次的非空委托
     */
    fun <T> notNullSingleValue(): ReadWriteProperty<Any?, T> = NotNullSingleValueVar<T>()
}
