/*
 * A property delegate backed by one nullable field. Reads throw IllegalStateException until a
 * value is set, and a second set throws as well.
 */
package cn.eltevia.common.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * var不是空的变量，只能赋值一次
 * 这么做主要是避免一开始就赋值，而是在稍后才能使用
 */
class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("$value not initialized")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Setting null leaves the field empty, so a later set is still accepted.
        this.value = if (this.value == null) value else throw IllegalStateException("${this.value} already initialized")
    }
}
