/*
 * Writes a time chosen in ScheduleTimeDialog back into the activity's note. If the all-day flag
 * differs, it first calls setDefaultTime; then it copies start, end and all-day from the event and
 * refreshes both time displays.
 */
package com.rentatra.jkffvxc.kkkkkd

import com.fyyydy.xbcbvc.CalendarEvent
import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleTimeDialog

class StartTimeSelectListener(
    val action: StartTimeShow
) : ScheduleTimeDialog.OnSelectListener {
    override fun onSelected(event: CalendarEvent) {
        val activity = action.clickListener.activity
        if (activity.note!!.isAllDay != event.isAllDay) activity.setDefaultTime()
        activity.note!!.startTime = event.startDayTime
        activity.note!!.endTime = event.endDayTime
        activity.note!!.isAllDay = event.isAllDay
        activity.updateStartTime()
        activity.updateEndTime()
    }
}
