// Stand-in for the month calendar widget (a library not served by Maven): a month grid with
// selection, marked days, month change, range picking, scrolling to a date or to today, and the
// folded (one week) form that CalendarLayout switches to.
package com.xsfzfs.gfhdhc

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calendar.model.CalendarInfo
import java.util.Calendar

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnViewChangeListener {
        fun onViewChange(isMonthView: Boolean)
    }

    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnCalendarSelectListener {
        fun onCalendarSelect(calendar: CalendarInfo?, isClick: Boolean)
        /**
         * Nothing here ever calls this, as the stub keeps no date limits; the library calls it for
         * a day outside the range it was given.
         */
        fun onCalendarOutOfRange(calendar: CalendarInfo?)
    }

    interface OnCalendarRangeSelectListener {
        fun onCalendarSelect(row: CalendarInfo?, starEnd: Boolean)
        fun onCalendarDeselect(row: CalendarInfo?)
        fun onCalendarRangeChange(row: CalendarInfo?, starEnd: Boolean)
    }

    private val today = Calendar.getInstance()
    val curYear: Int = today.get(Calendar.YEAR)
    val curMonth: Int = today.get(Calendar.MONTH) + 1
    val curDay: Int = today.get(Calendar.DAY_OF_MONTH)

    private var shownYear = curYear
    private var shownMonth = curMonth

    private var selectedCalendar: CalendarInfo = CalendarInfo(curYear, curMonth, curDay)

    /** Range mode: true while the next tap picks the start, false while it picks the end. */
    var startRange: Boolean = false
    var selectStartCalendar: CalendarInfo? = null
        set(value) { field = value; render() }
    var selectEndCalendar: CalendarInfo? = null
        set(value) { field = value; render() }

    private var schemes: Map<String, CalendarInfo> = HashMap()
    var isMonthView: Boolean = true
        private set

    private var viewChangeListener: OnViewChangeListener? = null
    private var monthChangeListener: OnMonthChangeListener? = null
    private var selectListener: OnCalendarSelectListener? = null
    private var rangeListener: OnCalendarRangeSelectListener? = null

    /** The 42 day cells, six weeks starting on Sunday. */
    private val cells = ArrayList<TextView>()
    private val rows = ArrayList<LinearLayout>()
    private var cellDays: List<CalendarInfo?> = emptyList()

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        for (name in arrayOf("日", "一", "二", "三", "四", "五", "六")) {
            header.addView(cell().apply { text = name }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(header)
        for (r in 0 until 6) {
            val row = LinearLayout(context)
            for (c in 0 until 7) {
                val tv = cell()
                val index = r * 7 + c
                tv.setOnClickListener { cellDays.getOrNull(index)?.let { onDayClick(it) } }
                cells.add(tv)
                row.addView(tv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            rows.add(row)
            addView(row)
        }
        render()
    }

    private fun cell() = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 12, 0, 12)
    }

    fun setOnViewChangeListener(listener: OnViewChangeListener) {
        viewChangeListener = listener
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthChangeListener = listener
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener) {
        selectListener = listener
    }

    fun setOnCalendarRangeSelectListener(listener: OnCalendarRangeSelectListener) {
        rangeListener = listener
    }

    /** Every day of the month on show, in order. */
    fun getCurrentMonthCalendars(): List<CalendarInfo>? {
        val c = Calendar.getInstance().apply { clear(); set(shownYear, shownMonth - 1, 1) }
        val days = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        return (1..days).map { CalendarInfo(shownYear, shownMonth, it) }
    }

    fun getSelectedCalendar(): CalendarInfo = selectedCalendar

    /** Marks the days given, keyed by CalendarInfo.toString(). */
    fun setSchemeDate(map: Map<String, CalendarInfo>) {
        schemes = HashMap(map)
        render()
    }

    fun clearSchemeDate() {
        schemes = HashMap()
        render()
    }

    fun isMarked(day: CalendarInfo): Boolean = schemes.containsKey(day.toString())

    fun scrollToCurrent() {
        scrollToCalendar(curYear, curMonth, curDay)
    }

    fun scrollToCalendar(year: Int, month: Int, day: Int) {
        select(CalendarInfo(year, month, day), false)
    }

    /** Selects a day; in range mode it becomes the start of the range. */
    fun selectDate(year: Int, month: Int, day: Int) {
        val info = CalendarInfo(year, month, day)
        if (rangeListener != null) {
            selectStartCalendar = info
            selectedCalendar = info
            showMonth(year, month)
        } else {
            select(info, false)
        }
    }

    fun clearSelect() {
        selectStartCalendar = null
        selectEndCalendar = null
    }

    fun refresh() {
        render()
    }

    /**
     * The smooth flag is ignored and the month switches at once; the library animates the page
     * change when it is true.
     */
    fun prevMonth(smooth: Boolean) {
        moveMonth(-1)
    }

    fun nextMonth(smooth: Boolean) {
        moveMonth(1)
    }

    private fun moveMonth(delta: Int) {
        val c = Calendar.getInstance().apply { clear(); set(shownYear, shownMonth - 1 + delta, 1) }
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        if (rangeListener != null) {
            showMonth(year, month)
        } else {
            // A new month selects today when it holds today, otherwise its first day.
            val day = if (year == curYear && month == curMonth) curDay else 1
            select(CalendarInfo(year, month, day), false)
        }
    }

    private fun onDayClick(info: CalendarInfo) {
        val range = rangeListener
        if (range == null) {
            select(info, true)
            return
        }
        selectedCalendar = info
        if (startRange || selectStartCalendar == null) {
            selectStartCalendar = info
            selectEndCalendar = null
            range.onCalendarSelect(info, false)
        } else {
            selectEndCalendar = info
            range.onCalendarSelect(info, true)
        }
    }

    private fun select(info: CalendarInfo, isClick: Boolean) {
        selectedCalendar = info
        showMonth(info.year, info.month)
        selectListener?.onCalendarSelect(info, isClick)
    }

    private fun showMonth(year: Int, month: Int) {
        val changed = year != shownYear || month != shownMonth
        shownYear = year
        shownMonth = month
        render()
        if (changed) monthChangeListener?.onMonthChange(year, month)
    }

    /** Folds to the week of the selected day (false) or unfolds to the whole month (true). */
    fun setMonthView(monthView: Boolean) {
        if (isMonthView == monthView) return
        // The fold happens at once, whereas the library's CalendarLayout animates between month
        // and week.
        isMonthView = monthView
        render()
        viewChangeListener?.onViewChange(monthView)
    }

    private fun inRange(info: CalendarInfo): Boolean {
        val start = selectStartCalendar ?: return false
        val end = selectEndCalendar ?: return start.sameDay(info)
        return info.timeInMillis in start.timeInMillis..end.timeInMillis
    }

    private fun render() {
        if (cells.isEmpty()) return
        val first = Calendar.getInstance().apply { clear(); set(shownYear, shownMonth - 1, 1) }
        // Weeks always start on Sunday here; the library can be set to start them on Monday or
        // Saturday.
        val offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        val days = first.getActualMaximum(Calendar.DAY_OF_MONTH)
        val list = ArrayList<CalendarInfo?>()
        for (i in 0 until 42) {
            val d = i - offset + 1
            list.add(if (d in 1..days) CalendarInfo(shownYear, shownMonth, d) else null)
        }
        cellDays = list
        val selectedRow = list.indexOfFirst { it != null && it.sameDay(selectedCalendar) }
            .let { if (it < 0) 0 else it / 7 }
        for (i in 0 until 42) {
            val info = list[i]
            val tv = cells[i]
            tv.text = info?.day?.toString() ?: ""
            val selected = info != null &&
                (if (rangeListener != null) inRange(info) else info.sameDay(selectedCalendar))
            tv.isSelected = selected
            // Colours are fixed here; the library takes its selection and text colours from the
            // view's attributes.
            tv.setBackgroundColor(if (selected) Color.rgb(0x4A, 0x7B, 0xF7) else Color.TRANSPARENT)
            tv.setTextColor(if (selected) Color.WHITE else Color.rgb(0x33, 0x33, 0x33))
            // A marked day is underlined in bold.
            val marked = info != null && isMarked(info)
            tv.paintFlags = if (marked) tv.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
            else tv.paintFlags and android.graphics.Paint.UNDERLINE_TEXT_FLAG.inv()
            tv.setTypeface(null, if (marked || info?.isToday == true) Typeface.BOLD else Typeface.NORMAL)
        }
        for (r in 0 until 6) {
            val hasDays = (0 until 7).any { list[r * 7 + it] != null }
            rows[r].visibility = if (hasDays && (isMonthView || r == selectedRow)) VISIBLE else GONE
        }
    }
}
