package core.wifi.common

import android.content.Context
import android.net.wifi.WifiManager
import com.main.app.App

object WifiInfoHelper {

    /** The SSID of the current connection as the system reports it (in quotes), "" when there is none. */
    fun currentSsid(): String {
        val wm = App.getAppContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wm.connectionInfo?.ssid ?: ""
    }
}
