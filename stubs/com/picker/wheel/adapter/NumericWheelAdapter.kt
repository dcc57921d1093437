// Stand-in for the wheel picker's numeric adapter (a library not served by Maven).
package com.picker.wheel.adapter

/** The whole numbers from min to max, one per wheel item. */
class NumericWheelAdapter(private val min: Int, private val max: Int) {
    val itemsCount: Int get() = max - min + 1

    fun getItem(index: Int): Any = if (index in 0 until itemsCount) min + index else 0

    fun indexOf(o: Any): Int = (o as Int) - min
}
