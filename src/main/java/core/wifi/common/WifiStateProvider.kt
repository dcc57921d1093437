/*
 * Builds a new WifiState from the system WifiManager on each call: whether the radio is on, and
 * the current SSID.
 */
package core.wifi.common

import android.content.Context
import android.net.wifi.WifiManager
import com.main.app.App

object WifiStateProvider {

    fun current(): WifiState {
        val wm = App.getAppContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return WifiState(wm.isWifiEnabled, wm.connectionInfo?.ssid)
    }
}
