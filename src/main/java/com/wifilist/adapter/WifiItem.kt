package com.wifilist.adapter

/** One network of a scan: its name, security type, signal level, and whether the device is on it. */
class WifiItem(private val ssid: String?, private val type: Int, val level: Int) {

    private var selected = false

    fun ssid(): String? = ssid

    fun type(): Int = type

    fun isConnected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    companion object {
        const val TYPE_OPEN = 0
        const val TYPE_WEP = 1
        const val TYPE_WPA = 2

        /** The security type from a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
        fun typeOf(capabilities: String?): Int = when {
            capabilities == null -> TYPE_OPEN
            capabilities.contains("WEP") -> TYPE_WEP
            capabilities.contains("PSK") || capabilities.contains("SAE") || capabilities.contains("EAP") -> TYPE_WPA
            else -> TYPE_OPEN
        }
    }
}
