/*
 * Handles a click by showing a project selection dialog that is created once and stored on the
 * activity. The chosen project, which may be null, is passed to the activity's selectProject.
 */
package com.renrino.calendar.schedule

import app.util.net.ClickBinder
import com.fyyydy.xbcbvc.ProjectBean as Project
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectSelectDialog
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter

class OpenPickerClick(private val activity: ScheduleEditActivity) : ClickBinder.ClickListener {

    override fun onClick() {
        activity.loadInter {
            // The constructor receives the activity's selection only when the dialog is first
            // created; later clicks reuse this instance.
            if (activity.projectSelectDialog == null) {
                activity.projectSelectDialog = ProjectSelectDialog(activity, activity.selectedProject)
            }
            activity.projectSelectDialog!!.apply {
                setListener(object : ProjectSelectDialog.ProjectSelectListener {
                    override fun onSelect(project: Project?) {
                        this@OpenPickerClick.activity.selectProject(project)
                    }
                })
            }.show(activity.supportFragmentManager)
            // Calling updateProject after show passes the current selection into the reused
            // dialog, since the value given at construction may be out of date.
            activity.projectSelectDialog!!.updateProject(activity.selectedProject)
        }
    }

}
