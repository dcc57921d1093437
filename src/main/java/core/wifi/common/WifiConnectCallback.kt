package core.wifi.common

/** Told when a tapped network reports "CONNECTED" or "DISCONNECTED". */
interface WifiConnectCallback {

    fun onConnectStatus(status: String, ssid: String)
}
