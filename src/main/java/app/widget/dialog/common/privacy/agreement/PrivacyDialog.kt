package app.widget.dialog.common.privacy.agreement

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.qs.wifi.fxllzs.R

/** Asks for consent to the privacy agreement; it can only be left by agreeing or declining. */
class PrivacyDialog(activity: Activity, private val callback: PrivacyDialogCallback) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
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
