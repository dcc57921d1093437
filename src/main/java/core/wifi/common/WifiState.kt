package core.wifi.common

/** The radio at one moment: switched on or not, and the SSID it is on as the system reports it (in quotes). */
class WifiState(private val enabled: Boolean, private val ssid: String?) {

    fun isEnabled(): Boolean = enabled

    fun ssid(): String? = ssid
}
