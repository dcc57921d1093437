package com.renrino.ui.schedule

import androidx.lifecycle.Observer
import com.common.ext.loadInterstitialAd
import com.melvotor.photo.ScheduleViewModel
import app.util.net.ClickBinder

class DeleteCallback(private val activity: ScheduleEditActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.loadInterstitialAd {
            activity.note?.let { note ->
                activity.subTasks.sendEvent(note, "delete_schedule")
                // Close the screen once the deletion has been confirmed
                (activity.subTasks as ScheduleViewModel).keyEvent.observe(activity, Observer {
                    // Only the delete_schedule key closes the screen; other key events leave the
                    // activity open.
                    if (it == "delete_schedule") {
                        // Result code 101 is returned to the caller after deletion.
                        activity.setResult(101)
                        activity.finish()
                    }
                })
            }
        }
    }
}
