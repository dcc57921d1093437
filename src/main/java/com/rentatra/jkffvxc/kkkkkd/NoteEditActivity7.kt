package com.rentatra.jkffvxc.kkkkkd

import app.ads.helper.loadInterstitialAd
import app.util.net.ClickBinder

class NoteEditActivity7(
    val activity: NoteEditActivity
) : ClickBinder.PhotoRepository {
    override fun onClick() {
        // The schedule dialog opens only once the interstitial load calls back.
        activity.loadInterstitialAd(NoteEditActivity7_1(this))
    }
}
