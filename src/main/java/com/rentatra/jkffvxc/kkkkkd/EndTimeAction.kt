package com.rentatra.jkffvxc.kkkkkd

import util.loadInter
import app.util.net.ClickBinder

class EndTimeAction(
    val activity: ScheduleEditActivity
) : ClickBinder.ClickListener {
    override fun onClick() {
        // The ad load runs first; DateRangeShow opens only from its completion callback.
        activity.loadInter {
            DateRangeShow(activity)()
        }
    }
}
