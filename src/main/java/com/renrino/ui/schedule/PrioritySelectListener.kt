/*
 * Applies a choice from PriorityPickerDialog to the edited note by storing both the index and its
 * label text, then refreshes the priority icon. The note must be non-null.
 */
package com.renrino.ui.schedule

import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import com.rentatra.jkffvxc.kkkkkd.dialog.PriorityPickerDialog

class PrioritySelectListener(private val activity: ScheduleEditActivity) : PriorityPickerDialog.OnPrioritySelectListener {
    override fun onPrioritySelected(priorityContent: String, index: Int) {
        activity.note!!.priority = index
        activity.note!!.priorityLabel = priorityContent
        activity.updatePriorityIcon()
    }
}
