/*
 * Handles the priority click inside loadInter: it builds the priority picker once, caches it on
 * the activity, and attaches a new PrioritySelectListener on every click.
 */
package com.rentatra.jkffvxc.kkkkkd

import app.util.net.ClickBinder
import com.rentatra.jkffvxc.kkkkkd.dialog.PriorityPickerDialog
import com.renrino.ui.schedule.PrioritySelectListener
import util.loadInter

/**
 * 优先级选择点击
 */
class PriorityAction(
    private val activity: ScheduleEditActivity
) : ClickBinder.ClickListener {
    override fun onClick() {
        activity.loadInter {
            if (activity.priorityDialog == null) {
                activity.priorityDialog = PriorityPickerDialog(activity, activity.note!!.priority)
            }
            activity.priorityDialog!!.setPriorityListener(PrioritySelectListener(activity))
            activity.priorityDialog!!.show(activity.supportFragmentManager)
            // The cached dialog was built with the priority of its first opening, so this brings
            // it in line with the note's current value each time.
            activity.priorityDialog!!.setPriority(activity.note!!.priority)
        }
    }
}
