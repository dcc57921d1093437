package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.qs.wifi.fxllzs.R

/**
 * Tells the user why a permission is needed (by request code: 2 storage, 3 location) before it is
 * asked for; confirming hands on to [Callback.onConfirm].
 */
class PermissionDialog(activity: Activity, requestCode: Int) : Dialog(activity) {

    interface Callback {
        fun onConfirm()
    }

    private var callback: Callback? = null

    init {
        setContentView(R.layout.dialog_permission)
        findViewById<TextView>(R.id.tv_permission_message).setText(
            when (requestCode) {
                2 -> R.string.permission_storage_message
                3 -> R.string.permission_location_message
                else -> R.string.permission_default_message
            }
        )
        findViewById<TextView>(R.id.tv_permission_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_permission_confirm).setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
