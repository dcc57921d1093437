package core.wifi.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.qs.wifi.fxllzs.R

/** Offers the system Wi-Fi settings for the network the device is already on. */
class SettingsDialog(context: Context) : Dialog(context, R.style.TransparentDialog) {

    interface ActionListener {
        fun onAction()
    }

    private var listener: ActionListener? = null

    fun onClickAction(listener: ActionListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_confirm)
        findViewById<TextView>(R.id.tv_confirm_msg)!!.setText(R.string.wifi_settings_tip)
        findViewById<TextView>(R.id.tv_confirm_cancel)!!.setOnClickListener { dismiss() }
        val ok = findViewById<TextView>(R.id.tv_confirm_ok)!!
        ok.setText(R.string.wifi_settings_go)
        ok.setOnClickListener {
            dismiss()
            listener?.onAction()
        }
    }
}
