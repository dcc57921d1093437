package com.rentatra.jkffvxc.kkkkkd

import app.util.net.ClickBinder
import com.rentatra.jkffvxc.kkkkkd.dialog.PriorityPickerDialog
import app.ads.loader.loadInterstitialAd

/**
 * 优先级选择点击
 */
class RemindTimeAction(
    private val activity: ScheduleEditActivity
) : ClickBinder.Action {
    override fun onAction() {
        // The dialog is cached on the activity and reused; it is created only on the first click.
        loadInterstitialAd(activity) {
            if (activity.taskConfig == null) {
                activity.taskConfig = PriorityPickerDialog(activity, activity.note!!.priority)
            }
            activity.taskConfig!!.setPriorityListener(RemindTimeCallback(this))
            activity.taskConfig!!.show(activity.supportFragmentManager)
            // Runs after show on every click, so the reused dialog shows the note's current
            // priority.
            activity.taskConfig!!.setPriority(activity.note!!.priority)
        }
    }
}
