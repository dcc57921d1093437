/*
 * Builds a ScheduleTimeDialog from the note's current start time, end time and all-day flag, then
 * shows it with a StartTimeSelectListener that reaches the activity through this object. The note
 * and both times must be non-null, or the !! calls throw.
 */
package com.rentatra.jkffvxc.kkkkkd

import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleTimeDialog

class StartTimeShow(
    val clickListener: StartTimeAction
) : () -> Unit {

    override fun invoke() {
        val activity = clickListener.activity
        val startTime = activity.note!!.startTime!!
        val endTime = clickListener.activity.note!!.endTime!!
        val allDay = clickListener.activity.note!!.isAllDay
        val dialog = ScheduleTimeDialog(
            activity,
            2,
            true,
            startTime,
            endTime,
            allDay
        )
        dialog.setOnSelectListener(StartTimeSelectListener(this))
        dialog.show(clickListener.activity.supportFragmentManager)
    }
}
