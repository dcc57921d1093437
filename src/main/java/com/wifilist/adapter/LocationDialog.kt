package com.wifilist.adapter

import android.content.Context
import com.qs.wifi.fxllzs.R
import core.wifi.common.DialogCallback
import core.wifi.common.WifiConfirmDialog

/** Shows itself on creation: scanning needs location; confirming hands on to [callback]. */
class LocationDialog(context: Context, private val callback: DialogCallback) :
    WifiConfirmDialog(context, R.string.wifi_location_dialog_tip, R.string.wifi_ok) {

    init {
        show()
    }

    override fun onOk() {
        callback.onConfirm()
    }
}
