/*
 * Opens the start-time dialog by passing StartTimeShow as the callback to the activity's
 * loadInter.
 */
package com.rentatra.jkffvxc.kkkkkd

import util.loadInter
import app.util.net.ClickBinder

class StartTimeAction(
    val activity: ScheduleEditActivity
) : ClickBinder.ClickListener {
    override fun onClick() {
        activity.loadInter(StartTimeShow(this))
    }
}
