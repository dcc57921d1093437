package app.module.schedule.common.dialog

import android.app.AlertDialog
import android.content.Context

/** Asks [message] under [title]; the listener runs only on "确定". */
class ConfirmDialog(private val context: Context, private val title: String, private val message: String) {

    interface ConfirmListener {
        fun onConfirm()
    }

    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定") { _, _ -> listener?.onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
