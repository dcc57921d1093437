/*
 * Lets the user pick a month background for the note being edited. After loadInter, it reuses or
 * creates the activity's ProjectDialog, attaches a confirm listener, shows the dialog and passes
 * it the note's current background. On confirm, the month image and the note's backgroundName both
 * change.
 */
package com.renrino.ui.schedule

import android.widget.ImageView
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectDialog
import com.qs.wifi.app.R
import app.module.schedule.common.store.MonthIconStore
import app.util.net.ClickBinder

class MonthBgClickCallback(private val activity: ScheduleEditActivity) : ClickBinder.ClickListener {
    override fun onClick() {
        activity.loadInter {
            // The dialog is created on the first click and kept on the activity, so later clicks
            // reuse it.
            if (activity.monthBgDialog == null) {
                activity.monthBgDialog = ProjectDialog(activity, 2)
            }
            activity.monthBgDialog!!.setOnProjectConfirmListener(object : ProjectDialog.OnProjectConfirmListener {
                override fun onProjectConfirmed(type: Int, backgroundIndex: Int, projectName: String) {
                    // backgroundIndex is used both as the drawable level and as the index into
                    // MonthIconStore.names, so the two must stay in the same order.
                    activity.findViewById<ImageView>(R.id.iv_month_bg).drawable.level = backgroundIndex
                    activity.note!!.backgroundName = MonthIconStore.names[backgroundIndex]
                }
            })
            activity.monthBgDialog!!.show(activity.supportFragmentManager)
            // This is called after show with the saved background name, and it throws if note or
            // its backgroundName is null.
            activity.monthBgDialog!!.selectBackground(activity.note!!.backgroundName!!)
        }
    }
}
