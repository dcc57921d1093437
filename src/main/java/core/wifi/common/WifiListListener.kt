package core.wifi.common

import com.wifilist.adapter.WifiItem

/** What [WifiHelper.bindListener] reports to a screen, in this order: the switch, then either the location denial or the scan list. */
interface WifiListListener {

    fun onSwitchChanged(isOn: Boolean)

    fun onListLoaded(list: MutableList<WifiItem>?)

    fun onLocationDenied()

    /** No scan results yet: a new scan runs and its results follow through [onListLoaded]. */
    fun onRetry()
}
