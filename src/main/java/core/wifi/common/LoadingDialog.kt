/*
 * Dialog that listens for Wi-Fi scan results only while it is shown and dismisses itself on the
 * first such broadcast. It registers in onStart and unregisters in onStop, so each registration is
 * matched by one unregistration.
 */
package core.wifi.common

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import com.qs.wifi.fxllzs.R

/** Shown while a Wi-Fi scan runs; closes itself when the scan results arrive. */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val scanDone = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Any results broadcast closes it, including one from a scan started elsewhere.
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_loading)
    }

    override fun onStart() {
        super.onStart()
        context.registerReceiver(scanDone, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    }

    override fun onStop() {
        super.onStop()
        context.unregisterReceiver(scanDone)
    }
}
