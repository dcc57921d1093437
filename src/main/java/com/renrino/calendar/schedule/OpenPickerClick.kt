package com.renrino.calendar.schedule

import app.util.net.ClickBinder
import com.datastore.model.Project
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectSelectDialog
import app.ads.net.loadInterstitialAd

class OpenPickerClick(private val activity: ScheduleEditActivity) : ClickBinder.Listener {

    override fun onClick() {
        loadInterstitialAd(activity) {
            // Built once with the project selected at that moment; later clicks reuse this
            // instance.
            if (activity.remindSetting == null) {
                activity.remindSetting = ProjectSelectDialog(activity, activity.selectedProject)
            }
            activity.remindSetting!!.apply {
                setListener(object : ProjectSelectDialog.ProjectSelectListener {
                    override fun onSelect(project: Project?) {
                        activity.invokeSelectProject(project)
                    }
                })
            }.show(activity.supportFragmentManager)
            // The constructor value can be stale on reuse, so the current selection is pushed in
            // each time.
            activity.remindSetting!!.updateProject(activity.selectedProject)
        }
    }

}
