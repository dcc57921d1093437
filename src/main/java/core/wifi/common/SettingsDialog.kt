package core.wifi.common

import android.content.Context
import com.qs.wifi.fxllzs.R

/** Offers the system Wi-Fi settings for the network the device is already on. */
class SettingsDialog(context: Context) : WifiConfirmDialog(context, R.string.wifi_settings_tip, R.string.wifi_settings_go) {

    interface ActionListener {
        fun onAction()
    }

    private var listener: ActionListener? = null

    fun onClickAction(listener: ActionListener) {
        this.listener = listener
    }

    override fun onOk() {
        listener?.onAction()
    }
}
