/*
 * Opens the schedule time dialog with the note's start time, end time and all-day flag, then on
 * selection copies the chosen range back into the note and refreshes the start and end labels. The
 * note and both times must be non-null when invoked.
 */
package com.rentatra.jkffvxc.kkkkkd

import com.fyyydy.xbcbvc.CalendarEvent
import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleTimeDialog

class DateRangeShow(
    private val activity: ScheduleEditActivity
): () -> Unit {
    override fun invoke() {
        val scheduleTimeDialog =
            ScheduleTimeDialog(
                activity,
                2,
                false,
                activity.note!!.startTime!!,
                activity.note!!.endTime!!,
                activity.note!!.isAllDay
            )
        scheduleTimeDialog.setOnSelectListener(object : ScheduleTimeDialog.OnSelectListener {
            override fun onSelected(event: CalendarEvent) {

                //全天或否全天切换
                if (activity.note!!.isAllDay != event.isAllDay) {
                    // Runs only when the all-day flag flips, and before the assignments below, so
                    // the note still ends up with the event's start, end and flag.
                    activity.setDefaultTime()
                }

                activity.note!!.startTime = event.startDayTime
                activity.note!!.endTime = event.endDayTime
                activity.note!!.isAllDay = event.isAllDay

                activity.updateStartTime()
                activity.updateEndTime()
            }
        })
        scheduleTimeDialog.show(activity.supportFragmentManager)
    }
}
