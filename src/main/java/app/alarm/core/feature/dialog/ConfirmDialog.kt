package app.alarm.core.feature.dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * Asks [message]; the listener runs only on "确定".
 */
class ConfirmDialog(private val activity: Activity, private val message: String) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirm(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("确定") { _, _ -> listener?.onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
