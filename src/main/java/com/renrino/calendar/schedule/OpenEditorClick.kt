/*
 * Handles a click by showing the activity's repeat dialog and writing the chosen repeat type and
 * content into the activity's note, then calling updateRemindDate. The dialog is kept on the
 * activity and reused across clicks.
 */
package com.renrino.calendar.schedule

import app.util.net.ClickBinder
import com.rentatra.jkffvxc.kkkkkd.dialog.RepeatDialog
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter

class OpenEditorClick(private val activity: ScheduleEditActivity) : ClickBinder.ClickListener {

    override fun onClick() {
        activity.loadInter {
            // The dialog is created on the first click and stored on the activity, so later clicks
            // reuse that instance.
            if (activity.repeatSetting == null) {
                activity.repeatSetting = RepeatDialog(activity)
            }
            // The listener is replaced on every click before show, so only the latest one receives
            // a selection.
            activity.repeatSetting!!.apply {
                setOnRepeatSelectListener(object : RepeatDialog.OnRepeatSelectListener {
                    override fun onRepeatSelected(repeatContent: String, type: Int) {
                        this@OpenEditorClick.activity.note!!.repeatType = type
                        this@OpenEditorClick.activity.note!!.repeatContent = repeatContent
                        this@OpenEditorClick.activity.updateRemindDate()
                    }
                })
            }.show(activity.supportFragmentManager)
            // The note's current repeat type is preselected after show is called; each !! throws
            // NullPointerException if note or repeatType is null.
            activity.repeatSetting!!.selectRepeat(activity.note!!.repeatType!!)
        }
    }

}
