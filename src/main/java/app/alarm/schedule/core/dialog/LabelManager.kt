package app.alarm.schedule.core.dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText

/**
 * Edits an alarm's name, starting from [label]; "确定" hands the typed text to the listener.
 */
class LabelManager(private val activity: Activity, private val label: String) {

    interface OnLabelListener {
        fun onLabelSet(string: String?)
    }

    private var listener: OnLabelListener? = null
    private var dialog: AlertDialog? = null

    fun onLabel(listener: OnLabelListener) {
        this.listener = listener
    }

    fun show() {
        val input = EditText(activity)
        input.setText(label)
        input.setSelection(label.length)
        dialog = AlertDialog.Builder(activity)
            .setTitle("闹钟名称")
            .setView(input)
            .setPositiveButton("确定") { _, _ -> listener?.onLabelSet(input.text.toString()) }
            .setNegativeButton("取消", null)
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
