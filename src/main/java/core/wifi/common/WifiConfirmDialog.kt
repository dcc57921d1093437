/*
 * Base for the Wi-Fi two-button dialogs: subclasses give the message and OK label as string
 * resource ids and implement onOk. Both buttons close the dialog, and OK calls onOk only after
 * closing it. A missing layout view throws at the !! calls.
 */
package core.wifi.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.qs.wifi.fxllzs.R

/** The Wi-Fi screens' two-button tip: [message], cancel, and [okText], which closes and runs [onOk]. */
abstract class WifiConfirmDialog(context: Context, private val message: Int, private val okText: Int) :
    Dialog(context, R.style.TransparentDialog) {

    protected abstract fun onOk()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_confirm)
        findViewById<TextView>(R.id.tv_confirm_msg)!!.setText(message)
        findViewById<TextView>(R.id.tv_confirm_cancel)!!.setOnClickListener { dismiss() }
        val ok = findViewById<TextView>(R.id.tv_confirm_ok)!!
        ok.setText(okText)
        ok.setOnClickListener {
            dismiss()
            onOk()
        }
    }
}
