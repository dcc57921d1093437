/*
 * Handles the reminder click inside loadInter: it builds one reminder dialog and caches it on the
 * activity, then replaces its listener on each click. The listener stores the chosen type, and for
 * some types the hour and minute, in the note before refreshing the label.
 */
package com.rentatra.jkffvxc.kkkkkd

import app.util.net.ClickBinder
import com.rentatra.jkffvxc.kkkkkd.dialog.RemindSelectorDialog
import util.loadInter

/**
 * 提醒设置点击
 */
class ReminderAction(private  val activity: ScheduleEditActivity) : ClickBinder.ClickListener {
    override fun onClick() {
        activity.loadInter {
            if (activity.remindDialog == null) {
                activity.remindDialog = RemindSelectorDialog(activity)
            }
            activity.remindDialog!!.setListener(object : RemindSelectorDialog.OnRemindSelectedListener {
                override fun onSelected(
                    remindContent: String?,
                    remindType: Int,
                    hour: String?,
                    minute: String?
                ) {
                    activity.note!!.remindType = remindType
                    // Hour and minute are stored only for types below 7; for other types the note
                    // keeps its earlier hour and minute.
                    if (remindType < 7) {
                        activity.note!!.remindHour = hour
                        activity.note!!.remindMinute = minute
                    }
                    activity.updateRemindLabel()
                }
            })
            activity.remindDialog!!.show(activity.supportFragmentManager)
            // Runs after show and passes the note's current values; remindType must be non-null
            // here.
            activity.remindDialog!!.applyRemindSettings(
                activity.note!!.isAllDay,
                activity.note!!.remindHour,
                activity.note!!.remindMinute,
                activity.note!!.remindType!!
            )
        }
    }
}
