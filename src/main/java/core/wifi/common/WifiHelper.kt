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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.wifilist.adapter.WifiItem

/** Reads the radio for a screen and reports it to a [WifiListListener]. */
object WifiHelper {

    /** One switch receiver per screen, dropped when the screen is destroyed. */
    private val switchReceivers = HashMap<Activity, BroadcastReceiver>()

    fun bindListener(activity: Activity, listener: WifiListListener) {
        if (activity !in switchReceivers) watchSwitch(activity, listener)
        bind(activity, listener, true)
    }

    /** While [activity] lives, each switch of the radio is reported: off at once, on with the whole report. */
    private fun watchSwitch(activity: Activity, listener: WifiListListener) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (isInitialStickyBroadcast) return
                when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    WifiManager.WIFI_STATE_ENABLED -> bind(activity, listener, true)
                    WifiManager.WIFI_STATE_DISABLED -> listener.onSwitchChanged(false)
                }
            }
        }
        switchReceivers[activity] = receiver
        activity.registerReceiver(receiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
        (activity as LifecycleOwner).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) activity.unregisterReceiver(switchReceivers.remove(activity))
        })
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
