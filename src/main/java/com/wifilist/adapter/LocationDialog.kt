package com.wifilist.adapter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.qs.wifi.fxllzs.R
import core.wifi.common.DialogCallback

/** Shows itself on creation: scanning needs location; confirming hands on to [callback]. */
class LocationDialog(context: Context, private val callback: DialogCallback) :
    Dialog(context, R.style.TransparentDialog) {

    init {
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_confirm)
        findViewById<TextView>(R.id.tv_confirm_msg)!!.setText(R.string.wifi_location_dialog_tip)
        findViewById<TextView>(R.id.tv_confirm_cancel)!!.setOnClickListener { dismiss() }
        val ok = findViewById<TextView>(R.id.tv_confirm_ok)!!
        ok.setText(R.string.wifi_ok)
        ok.setOnClickListener {
            dismiss()
            callback.onConfirm()
        }
    }
}
