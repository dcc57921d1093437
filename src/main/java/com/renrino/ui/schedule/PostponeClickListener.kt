package com.renrino.ui.schedule

import android.view.View
import android.widget.ImageView
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.loadInter
import com.qs.wifi.app.R

class PostponeClickListener(private val activity: ScheduleEditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loadInter {
            // Flip the postponed flag based on the icon's current selection state
            activity.note!!.postponed = !activity.findViewById<ImageView>(R.id.iv_is_postpone).isSelected
            // Refresh the icon to match the new flag, since the next click reads its selection
            // state back.
            activity.updatePostponeIcon()
        }
    }
}
