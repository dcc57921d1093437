/*
 * Lets the user pick a start and an end date on a calendar view, with times, an all-day flag, a
 * reminder and a repeat rule, and hands the result back as a CalendarEvent. Constructor values
 * seed the shared `schedule` object. Each calendar tap or picker result then updates
 * `selectedStartCalendar`/`selectedEndCalendar` or the hour and minute strings.
 * `updateStartDayTime`/`updateEndDayTime` fold these into millisecond timestamps on `schedule`,
 * and `updateTimeText` redraws the summary. The `isSelected` flags of the two tab views record
 * which side is being edited, and every handler reads them. Confirm passes `schedule` to the
 * select listener only when start is strictly before end at minute precision.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import util.loadFull as loadFullAd
import app.util.net.ClickBinder
import app.util.net.DateUtils
import com.calendar.model.CalendarInfo as CalendarDate
import com.fyyydy.xbcbvc.CalendarEvent
import com.qs.wifi.main.R
import com.xsfzfs.gfhdhc.CalendarView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Constructor values shape the first display: type 2 hides the remind and repeat rows,
 * startDayTime 0 means a fresh pick starting today, and a nonzero start with startRange false
 * opens on the end tab. remindType and repeatType of 0 leave their labels untouched; allDay
 * defaults to true.
 */
class ScheduleTimeDialog(
    val mcontext: Context = App.getContext(),
    val type: Int = 1,
    var startRange: Boolean = false,
    private val startDayTime: Long = 0L,
    private val endDayTime: Long = 0L,
    private val allDay: Boolean = true,
    private val remindType: Int = 0,//默认不提醒
    private val remindHourTime: String = "09",
    private val remindMineTime: String = "00",
    private val repeatType: Int = 0,//默认不重复
    private val repeatContent: String = "无",
) : BaseDialogFragment() {

    /**
     * Created on the first initView, then mutated in place by every picker callback; this same
     * instance is what the select listener receives.
     */
    private var schedule: CalendarEvent? = null

    /**
     * Two-digit clock strings for each side, defaulting to 00:00 and 23:59. They are parsed with
     * toInt when timestamps are rebuilt, so they must stay numeric.
     */
    private var startHour = "00"
    private var startMinute = "00"
    private var endHour = "23"
    private var endMinute = "59"

    /**
     * Date-only selections; the time of day always comes from the hour and minute strings. The end
     * may point at the very same object as the start when no end time was given.
     */
    private var selectedStartCalendar: CalendarDate? = null
    private var selectedEndCalendar: CalendarDate? = null

    /**
     * Child pickers are created on first tap and reused; their listeners are reassigned on every
     * tap.
     */
    private var timeDialog: TimePickerDialog? = null
    private var remindDialog: RemindSelectorDialog? = null
    private var repeatDialog: RepeatDialog? = null

    private var selectListener: OnSelectListener? = null
    private var dismissListener: OnDismissListener? = null

    /**
     * Both cancel and a successful confirm call this, so the dismiss listener hears about either
     * before the fragment goes away.
     */
    override fun dismiss() {
        dismissListener?.onDismiss()
        super.dismiss()
    }

    override fun getLayoutId(): Int {
        return 2131492950
    }

    /**
     * setStyle has to run in onCreate, before the DialogFragment builds its dialog, or the style
     * is ignored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置对话框样式
        setStyle(STYLE_NO_TITLE, 2131821273)
    }

    /**
     * initView looks everything up through requireView, so it can only run once the view exists.
     */
    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    // 隐藏提醒相关视图
    fun hideRemindViews() {
        // Only the remind row is checked; if it is present, both rows and their two companion
        // views are hidden together.
        val remindLayout = requireView().findViewById<LinearLayout>(R.id.ly_selector_remind_date)
        if (remindLayout != null) {
            remindLayout.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_repeat_date).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_repeat_date).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_selector_remind_date).visibility = View.GONE
        }
    }

    /**
     * Order matters: schedule must exist before updateScheduleFields dereferences it, and both tab
     * flags must be set before the range listener is installed, because that listener branches on
     * them.
     */
    private fun initView() {

        if(type == 2){
            hideRemindViews()
        }

        // On a recreated view the existing schedule is kept, but updateScheduleFields still
        // reapplies the constructor values over it.
        if (schedule == null) {
            schedule = CalendarEvent().apply {
                remindHourTime = "09"
                remindMineTime = "00"
            }
        }

        // 更新schedule对象
        updateScheduleFields()

        requireView().findViewById<TextView>(R.id.tv_current_date).text =
            SimpleDateFormat("yyyy.MM").format(Date())

        // Once the user pages months, the header text is replaced by the two listener values
        // joined with a dot rather than by the yyyy.MM pattern used above.
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnMonthChangeListener { i, i2 ->
                requireView().findViewById<TextView>(R.id.tv_current_date).text =
                    "${i}.${i2}"
            }

        // Any earlier selection is wiped, so the single date selected next is the only highlighted
        // one.
        requireView().findViewById<CalendarView>(R.id.calendarView).clearSelect()
        requireView().findViewById<CalendarView>(R.id.calendarView).refresh()

        // With no start given, today becomes the start on the start tab. The end stays null, so
        // the summary shows the start alone and schedule.endDayTime is not set until an end is
        // picked.
        if (startDayTime == 0L) {
            requireView().findViewById<CalendarView>(R.id.calendarView).startRange = true

            // 设置日期选择
            requireView().findViewById<TextView>(R.id.tv_start_time).isSelected = true
            // 选中当天
            val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
            val year = calendarView.curYear
            val month = calendarView.curMonth
            val day = calendarView.curDay
            calendarView.selectDate(year, month, day)
            selectedStartCalendar = calendarView.getSelectedCalendar()

            updateTimeText(1)
            updateStartDayTime()
        } else {
            // 处理已有时间的情况
            requireView().findViewById<CalendarView>(R.id.calendarView).startRange = true

            requireView().findViewById<TextView>(R.id.tv_start_time).isSelected = true

            // Fields are read back through the default time zone, giving a 1-based month. For
            // example, 5 March 2024 yields 2024, 3, 5, which updateStartDayTime turns back into
            // Calendar's 0-based month.
            val startYear = SimpleDateFormat("yyyy").format(startDayTime).toInt()
            val startMonth =
                SimpleDateFormat("MM").format(startDayTime).toInt()
            val startDay =
                SimpleDateFormat("dd").format(startDayTime).toInt()

            requireView().findViewById<CalendarView>(R.id.calendarView)
                .selectDate(startYear, startMonth, startDay)
            selectedStartCalendar =
                requireView().findViewById<CalendarView>(R.id.calendarView).getSelectedCalendar()

            updateTimeText(1)
            updateStartDayTime()

            if (endDayTime != 0L) {
                val endYear = SimpleDateFormat("yyyy").format(endDayTime).toInt()
                val endMonth = SimpleDateFormat("MM").format(endDayTime).toInt()
                val endDay = SimpleDateFormat("dd").format(endDayTime).toInt()

                // The end date is built by hand rather than selected, because the calendar only
                // highlights the start here; only year, month and day are filled in.
                selectedEndCalendar = CalendarDate()
                selectedEndCalendar!!.year = endYear
                selectedEndCalendar!!.month = endMonth
                selectedEndCalendar!!.day = endDay

                updateEndDayTime()
            } else {
                // No end time given, so the end falls on the start's date and takes endHour and
                // endMinute, which are 23:59 unless changed.
                selectedEndCalendar = selectedStartCalendar
                updateEndDayTime()
            }

            // A caller asking for the end side gets the end tab marked and styled, the calendar
            // switched out of start mode with the end date handed to it, and a two-date summary.
            if (!startRange) {
                requireView().findViewById<TextView>(R.id.tv_end_time).isSelected = true
                requireView().findViewById<TextView>(R.id.tv_start_time).isSelected = false

                requireView().findViewById<CalendarView>(R.id.calendarView).startRange = false
                requireView().findViewById<CalendarView>(R.id.calendarView).selectEndCalendar =
                    selectedEndCalendar

                updateTimeText(2)
                updateTabStyle()
            }
        }

        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnCalendarRangeSelectListener(object :
                CalendarView.OnCalendarRangeSelectListener {
                // starEnd false on the start tab replaces the start date. On the end tab each such
                // tap toggles startRange, and only taps that turn it true take the date as the
                // end. After the end-tab click sets startRange true, the first plain tap turns it
                // false and does nothing, and the second one sets the end. The calendar is then
                // rebuilt with both ends.
                override fun onCalendarSelect(row: CalendarDate?, starEnd: Boolean) {
                    if (!starEnd) {
                        if (requireView().findViewById<TextView>(R.id.tv_start_time).isSelected) {
                            selectedStartCalendar = row
                            updateTimeText(1)
                            updateStartDayTime()
                        } else {
                            startRange = !startRange

                            if (startRange &&
                                requireView().findViewById<TextView>(R.id.tv_end_time).isSelected
                            ) {
                                selectedEndCalendar = row
                                updateTimeText(2)
                                updateEndDayTime()

                                val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
                                calendarView.clearSelect()
                                calendarView.startRange = false
                                calendarView.selectStartCalendar = selectedStartCalendar
                                calendarView.selectEndCalendar = selectedEndCalendar
                            }
                        }
                    } else {
                        // A tap the calendar reports as a range end always becomes the end date.
                        // The calendar is then put back into start mode, so the next tap begins a
                        // new range.
                        startRange = false
                        selectedEndCalendar = row
                        updateTimeText(2)
                        updateEndDayTime()

                        requireView().findViewById<CalendarView>(R.id.calendarView).startRange = true
                    }
                }

                // Deselect and range-change events are ignored; all state changes come through
                // onCalendarSelect.
                override fun onCalendarDeselect(row: CalendarDate?) {}
                override fun onCalendarRangeChange(row: CalendarDate?, starEnd: Boolean) {}
            })

        // 设置点击事件
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_last).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.calendarView).prevMonth(true)
        }

        requireView().findViewById<ImageView>(R.id.tv_next).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.calendarView).nextMonth(true)
        }

        requireView().findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            selectStartTab()
        }

        requireView().findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            // The flags flip before the check, so even when the toast rejects the switch, the end
            // tab is already marked selected while its styling is left as it was.
            requireView().findViewById<TextView>(R.id.tv_start_time).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_end_time).isSelected = true

            // The end tab needs a start date and a nonzero start timestamp, because the calendar
            // range below is anchored on the start.
            if (schedule?.startDayTime == 0L || selectedStartCalendar == null) {
                Toast.makeText(mcontext, "请先选择开始时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {
                startRange = true

                requireView().findViewById<CalendarView>(R.id.calendarView).startRange = false
                requireView().findViewById<CalendarView>(R.id.calendarView).selectStartCalendar =
                    selectedStartCalendar
                requireView().findViewById<CalendarView>(R.id.calendarView).selectEndCalendar =
                    selectedEndCalendar

                updateTabStyle()

                // The time row now describes the end side, so it shows endHour and endMinute
                // unless the event is all-day.
                if (schedule!!.isAllDay) {
                    requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                        "全天"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                        "${endHour}:${endMinute}"
                }
            }
        }

        // 时间选择
        requireView().findViewById<LinearLayout>(R.id.ly_selector_schedule_data).let { layout ->
            ClickBinder.bind(layout) {
                // Created once with argument 0; later taps reuse it with a fresh listener.
                if (timeDialog == null) {
                    timeDialog = TimePickerDialog(mcontext, 0)
                }

                timeDialog?.setTimeListener { isAllDay, hour, minute ->
                    schedule!!.isAllDay = isAllDay

                    // All-day resets both sides to 00:00–23:59 and rebuilds both timestamps; the
                    // text follows the selected tab.
                    if (isAllDay) {
                        requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                            "全天"
                        schedule!!.remindType = 0
                        startHour = "00"
                        startMinute = "00"
                        endHour = "23"
                        endMinute = "59"

                        updateStartDayTime()
                        updateEndDayTime()
                        if (requireView().findViewById<TextView>(R.id.tv_start_time).isSelected) {
                            updateTimeText(1)
                        } else if (requireView().findViewById<TextView>(R.id.tv_end_time).isSelected) {
                            updateTimeText(2)
                        }
                    } else {
                        // A timed event forces reminder type 7, which updateRemindLabel shows as
                        // no reminder, just as the all-day branch forces 0. Together with the
                        // label reset below, any change of time clears the earlier reminder
                        // choice.
                        schedule!!.remindType = 7
                        requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                            "${hour}:${minute}"

                        // Only the side whose tab is selected takes the picked time. For example,
                        // on the start tab choosing 14 and 30 rebuilds only startDayTime, and the
                        // end keeps its hour.
                        if (requireView().findViewById<TextView>(R.id.tv_start_time).isSelected) {
                            startHour = hour
                            startMinute = minute
                            updateStartDayTime()
                            updateTimeText(1)
                        } else if (requireView().findViewById<TextView>(R.id.tv_end_time).isSelected) {
                            endHour = hour
                            endMinute = minute
                            updateEndDayTime()
                            updateTimeText(2)
                        }
                    }

                    requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text = "无"
                }

                // showNow commits the fragment transaction at once, so the picker is already added
                // when it receives its initial values just below.
                timeDialog!!.showNow(childFragmentManager, "selectorScheduleTimeDialog")

                // The picker opens on the time of whichever tab is selected.
                timeDialog!!.setInitialTime(
                    schedule!!.isAllDay,
                    if (requireView().findViewById<TextView>(R.id.tv_start_time).isSelected) startHour else endHour,
                    if (requireView().findViewById<TextView>(R.id.tv_start_time).isSelected) startMinute else endMinute,
                )
            }
        }

        // 提醒设置
        requireView().findViewById<LinearLayout>(R.id.ly_selector_remind_date).let { layout ->
            ClickBinder.bind(layout) {
                if (remindDialog == null) {
                    remindDialog = RemindSelectorDialog(mcontext)
                }

                // Types below 7 are the day-based reminders whose labels carry a clock time, so
                // only they overwrite the stored remind hour and minute; higher types leave the
                // earlier values in place.
                remindDialog?.setListener { mContent, mType, mHourTime, mTime ->
                    schedule!!.remindType = mType
                    if (mType < 7) {
                        schedule!!.remindHourTime = mHourTime
                        schedule!!.remindMineTime = mTime
                    }
                    requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text = mContent
                }

                remindDialog!!.showNow(childFragmentManager, "selectorRemindTimeDialog")

                remindDialog!!.applyRemindSettings(
                    schedule!!.isAllDay,
                    schedule!!.remindHourTime,
                    schedule!!.remindMineTime,
                    schedule!!.remindType!!,
                )
            }
        }

        // 重复设置
        requireView().findViewById<LinearLayout>(R.id.ly_repeat_date).let { layout ->
            ClickBinder.bind(layout) {
                if (repeatDialog == null) {
                    repeatDialog = RepeatDialog(mcontext)
                }

                // The repeat choice is stored as both a type and a display text, and the text is
                // what the row shows.
                repeatDialog?.setOnRepeatSelectListener { mContent, mType ->
                    schedule!!.repeatType = mType
                    schedule!!.repeatContent = mContent
                    requireView().findViewById<TextView>(R.id.tv_repeat_date).text = mContent
                }

                // Shown without a tag, unlike the other two child pickers.
                repeatDialog!!.show(childFragmentManager)
            }
        }

        // 确认按钮
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The checks and the callback run only inside the block passed to loadFullAd. With no
            // select listener set, a confirm neither validates nor dismisses.
            requireActivity().loadFullAd {
                selectListener?.let { listener ->
                    if (schedule == null || (schedule!!.startDayTime == 0L) || (schedule!!.endDayTime == 0L)) {
                        Toast.makeText(mcontext, "请选择开始结束时间", Toast.LENGTH_SHORT).show()
                        return@loadFullAd
                    }

                    // Both timestamps are compared as yyyyMMddHHmm numbers, such as 202403051430
                    // against 202403051500. This drops the seconds and milliseconds, which
                    // Calendar.getInstance leaves at the moment of building, since only year
                    // through minute are set.
                    if (SimpleDateFormat("yyyyMMddHHmm").format(schedule!!.startDayTime).toLong() >
                        SimpleDateFormat("yyyyMMddHHmm").format(schedule!!.endDayTime).toLong()
                    ) {

                        Toast.makeText(mcontext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT)
                            .show()
                        return@loadFullAd
                    }

                    // An end equal to the start at minute precision is also refused, so only a
                    // strictly later end passes. An all-day pick on one date, 00:00 to 23:59,
                    // passes.
                    if (SimpleDateFormat("yyyyMMddHHmm").format(schedule!!.startDayTime).toLong() ==
                        SimpleDateFormat("yyyyMMddHHmm").format(schedule!!.endDayTime).toLong()
                    ) {
                        Toast.makeText(mcontext, "结束时间不能等于开始时间", Toast.LENGTH_SHORT)
                            .show()
                        return@loadFullAd
                    }

                    listener.onSelected(schedule!!)
                    dismiss()
                }
            }
        }
    }

    // 用构造参数初始化schedule与时间显示
    private fun updateScheduleFields() {
        schedule!!.isAllDay = allDay
        if (startDayTime != 0L) {
            startHour = SimpleDateFormat("HH").format(startDayTime)
            startMinute = SimpleDateFormat("mm").format(startDayTime)
        }
        if (endDayTime != 0L) {
            endHour = SimpleDateFormat("HH").format(endDayTime)
            endMinute = SimpleDateFormat("mm").format(endDayTime)
        }
        if (allDay) {
            requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text = "全天"
            schedule!!.remindHourTime = remindHourTime
            schedule!!.remindMineTime = remindMineTime
        } else if (startRange) {
            requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                "${startHour}:${startMinute}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                "${endHour}:${endMinute}"
        }
        if (remindType != 0) {
            schedule!!.remindType = remindType
            updateRemindLabel()
        }
        if (repeatType != 0) {
            schedule!!.repeatType = repeatType
            schedule!!.repeatContent = repeatContent
            requireView().findViewById<TextView>(R.id.tv_repeat_date).text = schedule!!.repeatContent
        }
    }

    /**
     * Maps reminder types 0 to 13 to label text: 1 to 6 include the stored clock time, 7 reads the
     * same as 0, and 8 to 13 are fixed offsets. Any other value leaves the label as it was.
     */
    private fun updateRemindLabel() {
        schedule?.let {
            when (it.remindType) {
                0 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "无"

                1 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "当天(${it.remindHourTime}:${it.remindMineTime})"

                2 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前1天(${it.remindHourTime}:${it.remindMineTime})"

                3 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前2天(${it.remindHourTime}:${it.remindMineTime})"

                4 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前3天(${it.remindHourTime}:${it.remindMineTime})"

                5 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前5天(${it.remindHourTime}:${it.remindMineTime})"

                6 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前一周(${it.remindHourTime}:${it.remindMineTime})"

                7 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text = "无"
                8 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text = "准时"
                9 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前5分钟"

                10 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前30分钟"

                11 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前1小时"

                12 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前1天"

                13 -> requireView().findViewById<TextView>(R.id.tv_selector_remind_date).text =
                    "提前2天"
            }
        }
    }

    /**
     * Does nothing while no start date is chosen. Otherwise it combines the date with startHour
     * and startMinute in the default time zone; month - 1 matches Calendar's 0-based months, so
     * 2024, 3, 5 with 09:30 gives 5 March 2024, 09:30 local.
     */
    private fun updateStartDayTime() {
        if (selectedStartCalendar != null) {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, selectedStartCalendar!!.year)
                set(Calendar.MONTH, selectedStartCalendar!!.month - 1)
                set(Calendar.DATE, selectedStartCalendar!!.day)
                set(Calendar.HOUR_OF_DAY, startHour.toInt())
                set(Calendar.MINUTE, startMinute.toInt())
            }
            schedule!!.startDayTime = calendar.timeInMillis
        }
    }

    /**
     * Mirror of updateStartDayTime for the end. With no end date, schedule.endDayTime keeps
     * whatever it held before.
     */
    private fun updateEndDayTime() {
        if (selectedEndCalendar != null) {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, selectedEndCalendar!!.year)
                set(Calendar.MONTH, selectedEndCalendar!!.month - 1)
                set(Calendar.DATE, selectedEndCalendar!!.day)
                set(Calendar.HOUR_OF_DAY, endHour.toInt())
                set(Calendar.MINUTE, endMinute.toInt())
            }
            schedule!!.endDayTime = calendar.timeInMillis
        }
    }

    private fun updateTimeText(type: Int) {
        // All-day hides both clock parts, so each side ends in a trailing space after its date.
        val timeString = if (!schedule!!.isAllDay) {
            "$startHour:$startMinute" to "$endHour:$endMinute"
        } else {
            "" to ""
        }

        // A date for which DateUtils.daysFromToday returns 0 shows the today label; any other date
        // shows MM-dd. Outside the today branch the start date must be non-null.
        val startDateText = if (selectedStartCalendar?.let {
                DateUtils.daysFromToday(it.time).toInt() == 0
            } == true) {
            "今天 ${timeString.first}"
        } else {
            "${
                SimpleDateFormat("MM-dd").format(
                    selectedStartCalendar!!.time
                )
            } ${timeString.first}"
        }

        // Type 1, or no end date yet, shows the start alone. Any other value shows "start ～ end".
        if (type == 1 || selectedEndCalendar == null) {
            requireView().findViewById<TextView>(R.id.tvTimeShow).text = startDateText
        } else {
            // Example: start today at 09:00 and end on 7 March at 18:00 render as "今天 09:00 ～
            // 03-07 18:00".
            val endDateText = if (DateUtils.daysFromToday(selectedEndCalendar?.time!!)
                    .toInt() == 0
            ) {
                "$startDateText ～ 今天 ${timeString.second}"
            } else {
                "$startDateText ～ ${
                    SimpleDateFormat("MM-dd").format(
                        selectedEndCalendar!!.time
                    )
                } ${timeString.second}"
            }
            requireView().findViewById<TextView>(R.id.tvTimeShow).text = endDateText
        }
    }

    /**
     * Restyles the tabs, puts the calendar back into start mode with only the start date selected,
     * and resets the time row and summary to the start side. A start date must already exist.
     */
    private fun selectStartTab() {
        requireView().findViewById<TextView>(R.id.tv_start_time).isSelected = true
        requireView().findViewById<TextView>(R.id.tv_end_time).isSelected = false
        requireView().findViewById<CalendarView>(R.id.calendarView).startRange = true

        requireView().findViewById<TextView>(R.id.tv_start_time).apply {
            setTextColor(mcontext.resources.getColor(2131099696))
            setBackgroundResource(2131230967)
            setTypeface(null, Typeface.BOLD)
        }

        requireView().findViewById<TextView>(R.id.tv_end_time).apply {
            setTextColor(mcontext.resources.getColor(2131099716))
            setBackgroundColor(mcontext.resources.getColor(2131099959))
            setTypeface(null, Typeface.NORMAL)
        }

        requireView().findViewById<CalendarView>(R.id.calendarView).clearSelect()
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .selectDate(selectedStartCalendar!!.year,selectedStartCalendar!!.month,selectedStartCalendar!!.day)

        if (schedule!!.isAllDay) {
            requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                "全天"
        } else {
            requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                "${startHour}:${startMinute}"
        }

        updateTimeText(1)
    }

    /**
     * Mirror of the styling in selectStartTab: the end tab gets the highlighted look and the start
     * tab the plain one. It does not touch the selection flags or the calendar.
     */
    private fun updateTabStyle() {
        requireView().findViewById<TextView>(R.id.tv_end_time).apply {
            setTextColor(mcontext.resources.getColor(2131099696))
            setBackgroundResource(2131230967)
            setTypeface(null, Typeface.BOLD)
        }

        requireView().findViewById<TextView>(R.id.tv_start_time).apply {
            setTextColor(mcontext.resources.getColor(2131099716))
            setBackgroundColor(mcontext.resources.getColor(2131099959))
            setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Must be set before confirm is pressed; without it, confirm does nothing.
     */
    fun setOnSelectListener(listener: OnSelectListener) {
        selectListener = listener
    }

    interface OnSelectListener {
        fun onSelected(schedule: CalendarEvent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called from the dismiss override before the fragment is removed.
     */
    fun setOnDismissListener(listener: OnDismissListener) {
        this.dismissListener = listener
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
