// Stand-in for the month calendar widget's folding container (a library not served by Maven):
// shrink() folds its CalendarView to one week, expand() unfolds it to the month.
package com.xsfzfs.gfhdhc

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CalendarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    private fun calendarView(): CalendarView? =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<CalendarView>().firstOrNull()

    fun shrink(): Boolean {
        val view = calendarView() ?: return false
        view.setMonthView(false)
        return true
    }

    fun expand(): Boolean {
        val view = calendarView() ?: return false
        view.setMonthView(true)
        return true
    }
}
