/*
 * Dialog that asks for one network's password, with a warning line shown only when wrongPassword
 * is set. OK reads the field, closes the dialog and then passes the text, which may be empty, to
 * the listener set through onSubmit. With no listener the text is dropped. Cancel only closes.
 */
package core.wifi.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qs.wifi.fxllzs.R

/** Asks for the password of [ssid]; [wrongPassword] says the last one was refused. */
class PasswordDialog(context: Context, private val ssid: String, private val wrongPassword: Boolean = false) :
    Dialog(context, R.style.TransparentDialog) {

    interface SubmitListener {
        fun submit(password: String)
    }

    private var listener: SubmitListener? = null

    fun onSubmit(listener: SubmitListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_password)
        // Each !! requires its id to be in dialog_wifi_password; a missing id throws here.
        findViewById<TextView>(R.id.tv_password_ssid)!!.text = ssid
        findViewById<TextView>(R.id.tv_password_wrong)!!.visibility = if (wrongPassword) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_password_cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_password_ok)!!.setOnClickListener {
            val password = findViewById<EditText>(R.id.et_wifi_password)!!.text.toString()
            dismiss()
            listener?.submit(password)
        }
    }
}
