// Stand-in for the month calendar widget's day model (a library not served by Maven).
package com.calendar.model

import java.util.Calendar
import java.util.Date

/** One day of the month calendar; month is 1-based. */
class CalendarInfo(var year: Int = 0, var month: Int = 0, var day: Int = 0) {

    /** Midnight at the start of this day, local time. */
    val timeInMillis: Long
        get() = Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day)
        }.timeInMillis

    val time: Date
        get() = Date(timeInMillis)

    val isToday: Boolean
        get() {
            val now = Calendar.getInstance()
            return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month &&
                now.get(Calendar.DAY_OF_MONTH) == day
        }

    fun sameDay(other: CalendarInfo?): Boolean =
        other != null && other.year == year && other.month == month && other.day == day

    override fun equals(other: Any?): Boolean = other is CalendarInfo && sameDay(other)

    override fun hashCode(): Int = (year * 100 + month) * 100 + day

    override fun toString(): String = String.format("%04d%02d%02d", year, month, day)
}
