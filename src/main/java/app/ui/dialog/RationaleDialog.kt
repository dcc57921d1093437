package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.qs.wifi.fxllzs.R

/**
 * Shown after a permission was denied: tells the user the feature can't work without it (by
 * request code: 2 storage, 3 location).
 */
class RationaleDialog(activity: Activity, requestCode: Int) : Dialog(activity) {

    init {
        setContentView(R.layout.dialog_rationale)
        findViewById<TextView>(R.id.tv_rationale_message).setText(
            when (requestCode) {
                2 -> R.string.rationale_storage_message
                3 -> R.string.rationale_location_message
                else -> R.string.rationale_default_message
            }
        )
        findViewById<TextView>(R.id.tv_rationale_confirm).setOnClickListener { dismiss() }
    }
}
