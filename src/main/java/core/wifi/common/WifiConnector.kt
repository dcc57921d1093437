package core.wifi.common

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.main.app.App
import com.wifilist.adapter.WifiItem
import java.lang.ref.WeakReference

/** Joins networks through [WifiManager]: with a password, or with the profile the system holds. */
class WifiConnector private constructor() {

    private var host: WeakReference<Activity>? = null

    /** The screen on which [showPasswordDialog] asks. */
    fun attach(activity: Activity) {
        host = WeakReference(activity)
    }

    private fun wifiManager(): WifiManager =
        App.getAppContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** Saves a profile for [ssid] with [password] (replacing one of the same name) and joins it. */
    fun connect(ssid: String?, type: Int?, password: String) {
        val wm = wifiManager()
        wm.configuredNetworks?.filter { it.SSID == "\"$ssid\"" }?.forEach { wm.removeNetwork(it.networkId) }
        val config = WifiConfiguration()
        config.SSID = "\"$ssid\""
        when (type) {
            WifiItem.TYPE_OPEN -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            WifiItem.TYPE_WEP -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepKeys[0] = "\"$password\""
                config.wepTxKeyIndex = 0
            }
            else -> config.preSharedKey = "\"$password\""
        }
        val netId = wm.addNetwork(config)
        if (netId != -1) {
            wm.enableNetwork(netId, true)
            wm.reconnect()
        }
    }

    /** Joins [ssid] with the profile the system already holds for it. */
    fun connectSaved(ssid: String?, type: Int?) {
        val wm = wifiManager()
        val config = wm.configuredNetworks?.firstOrNull { it.SSID.replace("\"", "") == ssid } ?: return
        wm.enableNetwork(config.networkId, true)
        wm.reconnect()
    }

    /** Asks for the password of [ssid] on the attached screen and connects with it. */
    fun showPasswordDialog(ssid: String?, type: Int?, wrongPassword: Boolean) {
        val activity = host?.get() ?: return
        if (activity.isFinishing) return
        val dialog = PasswordDialog(activity, ssid ?: "", wrongPassword)
        dialog.onSubmit(object : PasswordDialog.SubmitListener {
            override fun submit(password: String) {
                connect(ssid, type, password)
            }
        })
        dialog.show()
    }

    companion object {
        private val INSTANCE = WifiConnector()

        fun instance(): WifiConnector = INSTANCE
    }
}
