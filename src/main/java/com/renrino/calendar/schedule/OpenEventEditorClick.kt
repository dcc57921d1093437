/*
 * Handles a click by building a new time dialog from the current values of the activity's note,
 * then copying the CalendarEvent it reports back onto that note. No dialog instance is kept, so
 * each click starts from the note's values at that moment.
 */
package com.renrino.calendar.schedule

import app.util.net.ClickBinder
import com.fyyydy.xbcbvc.CalendarEvent
import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleTimeDialog
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter

class OpenEventEditorClick(private val activity: ScheduleEditActivity) : ClickBinder.ClickListener {


    override fun onClick() {
        activity.loadInter {
            // The eight note values passed here seed the dialog; each !! throws
            // NullPointerException if the note or that field is null, before the dialog is shown.
            val dialog = ScheduleTimeDialog(
                activity, 3, false,
                activity.note!!.startDayTime!!,
                activity.note!!.endDayTime!!,
                activity.note!!.isAllDay,
                activity.note!!.remindType!!,
                activity.note!!.remindHourTime!!,
                activity.note!!.remindMineTime!!,
                activity.note!!.repeatType!!,
                activity.note!!.repeatContent
            )
            // The callback overwrites the same eight note fields the dialog was seeded with, so an
            // unchanged selection writes back the original values.
            dialog.setOnSelectListener(object : ScheduleTimeDialog.OnSelectListener {
                override fun onSelected(event: CalendarEvent) {
                    activity.note!!.startDayTime = event.startDayTime
                    activity.note!!.endDayTime = event.endDayTime
                    activity.note!!.isAllDay = event.isAllDay
                    activity.note!!.remindType = event.remindType
                    activity.note!!.remindHourTime = event.remindHourTime
                    activity.note!!.remindMineTime = event.remindMineTime
                    activity.note!!.repeatType = event.repeatType
                    activity.note!!.repeatContent = event.repeatContent
                }
            })
            dialog.show(activity.supportFragmentManager)
        }
    }

}
