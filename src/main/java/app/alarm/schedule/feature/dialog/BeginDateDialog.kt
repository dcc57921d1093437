package app.alarm.schedule.feature.dialog

import android.app.Activity
import android.app.DatePickerDialog

/**
 * Picks an interval alarm's begin date; months are 1 to 12 on both sides.
 */
class BeginDateDialog(private val activity: Activity, private val year: Int, private val month: Int, private val day: Int) {

    interface Callback {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    private var callback: Callback? = null
    private var dialog: DatePickerDialog? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        dialog = DatePickerDialog(activity, { _, y, m, d -> callback?.onDateSet(y, m + 1, d) }, year, month - 1, day)
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
