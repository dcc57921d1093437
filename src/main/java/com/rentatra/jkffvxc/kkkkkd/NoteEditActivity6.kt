package com.rentatra.jkffvxc.kkkkkd

import app.ads.helper.loadInterstitialAd
import app.util.net.ClickBinder

class NoteEditActivity6(
    val activity: NoteEditActivity
) : ClickBinder.PhotoRepository {
    override fun onClick() {
        // The ad load runs first; variant opens only from its completion callback.
        activity.loadInterstitialAd {
            variant(activity)
        }
    }
}
