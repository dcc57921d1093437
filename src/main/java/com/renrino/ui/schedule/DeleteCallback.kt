/*
 * On click, and after loadInter, asks the view model to delete the activity's note under the key
 * "delete_schedule" and watches keyEvent for that key. Nothing happens when note is null.
 */
package com.renrino.ui.schedule

import androidx.lifecycle.Observer
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter
import app.util.net.ClickBinder

class DeleteCallback(private val activity: ScheduleEditActivity) : ClickBinder.ClickListener {
    override fun onClick() {
        activity.loadInter {
            activity.note?.let { note ->
                activity.mViewModel.deleteSchedule(note, "delete_schedule")
                // Close the screen once the deletion has been confirmed
                activity.mViewModel.keyEvent.observe(activity, Observer {
                    // This must match the key passed to deleteSchedule, so other key events leave
                    // the screen open.
                    if (it == "delete_schedule") {
                        activity.setResult(101)
                        activity.finish()
                    }
                })
            }
        }
    }
}
