package com.renrino.ui.schedule

import android.widget.ImageView
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectDialog
import com.qs.wifi.app.R
import com.resource.project.icon.data.ProjectIcons
import app.util.net.ClickBinder

class ProjectClickCallback(private val activity: ScheduleEditActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.loadInter {
            // The dialog is created once and reused on later clicks.
            if (activity.editState == null) {
                activity.editState = ProjectDialog(activity, 2)
            }
            activity.editState!!.listener = object : ProjectDialog.OnProjectConfirmListener {
                override fun onProjectConfirmed(type: Int, backgroundIndex: Int, projectName: String) {
                    // backgroundIndex is used both as the drawable level and as the index into
                    // ProjectIcons.backgrounds, so the two must stay in the same order.
                    activity.findViewById<ImageView>(R.id.iv_month_bg).drawable.level = backgroundIndex
                    activity.note!!.backgroundName = ProjectIcons.backgrounds[backgroundIndex]
                }
            }
            activity.editState!!.show(activity.supportFragmentManager)
            // Preselects the note's current background.
            activity.editState!!.selectBackground(activity.note!!.backgroundName!!)
        }
    }
}
