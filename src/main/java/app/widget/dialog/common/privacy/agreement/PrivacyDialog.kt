package app.widget.dialog.common.privacy.agreement

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.util.net.Prefs
import com.qs.wifi.fxllzs.R

/** Asks for consent to the privacy agreement; it can only be left by agreeing or declining. */
class PrivacyDialog(activity: Activity, private val callback: PrivacyDialogCallback) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        // Each agreement's name opens its link, read when tapped: it may arrive after the dialog.
        val message = findViewById<TextView>(R.id.privacy_message)!!
        val text = SpannableString(message.text)
        for ((name, key) in listOf("《用户协议》" to "user_agreement", "《隐私政策》" to "privacy_agreement")) {
            val start = text.indexOf(name)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val url = Prefs.getString(key)
                    if (url.isNotEmpty()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        message.text = text
        message.movementMethod = LinkMovementMethod.getInstance()
        findViewById<View>(R.id.privacy_agree)!!.setOnClickListener {
            dismiss()
            callback.onAgree()
        }
        findViewById<View>(R.id.privacy_disagree)!!.setOnClickListener {
            dismiss()
            callback.onDisagree()
        }
    }

    companion object {
        fun show(activity: Activity, callback: PrivacyDialogCallback): PrivacyDialog =
            PrivacyDialog(activity, callback).also { it.show() }
    }
}
