package core.wifi.common

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import com.wifilist.adapter.WifiItem

/** Reads the radio for a screen and reports it to a [WifiListListener]. */
object WifiHelper {

    fun bindListener(activity: Activity, listener: WifiListListener) {
        bind(activity, listener, true)
    }

    /** With no results at hand and [scan] set, a new scan runs and the whole report follows once more when it ends. */
    private fun bind(activity: Activity, listener: WifiListListener, scan: Boolean) {
        // The connector asks for passwords again on this screen.
        WifiConnector.instance().attach(activity)
        val context = activity.applicationContext
        val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val isOn = wm.isWifiEnabled
        listener.onSwitchChanged(isOn)
        if (!isOn) return
        // Scan results need the location permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            listener.onLocationDenied()
            return
        }
        val results = wm.scanResults
        if (results.isNullOrEmpty() && scan) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    context.unregisterReceiver(this)
                    bind(activity, listener, false)
                }
            }
            context.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            if (wm.startScan()) {
                listener.onRetry()
                return
            }
            // No scan now (throttled): the results at hand are all there is.
            context.unregisterReceiver(receiver)
        }
        listener.onListLoaded(toItems(results))
    }

    /** One item per named network, the strongest signal of its access points, strongest first. */
    private fun toItems(results: List<ScanResult>?): MutableList<WifiItem> {
        val best = LinkedHashMap<String, ScanResult>()
        results?.forEach {
            val ssid = it.SSID
            if (!ssid.isNullOrEmpty() && (best[ssid]?.level ?: Int.MIN_VALUE) < it.level) {
                best[ssid] = it
            }
        }
        return best.values.sortedByDescending { it.level }
            .map { WifiItem(it.SSID, WifiItem.typeOf(it.capabilities), it.level) }
            .toMutableList()
    }
}
