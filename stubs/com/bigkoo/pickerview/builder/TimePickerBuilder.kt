// Stand-in for the date/time picker library's builder (a library not served by Maven).
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var cancelListener: View.OnClickListener? = null
    var type: BooleanArray = booleanArrayOf(true, true, true, false, false, false)
    var submitColor = 0
    var cancelColor = 0
    var outSideCancelable = true

    // The stand-in always shows as a dialog with one look and reports only the confirmed date, so
    // these settings are taken and not used.
    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = this

    fun addOnCancelClickListener(listener: View.OnClickListener) = apply { cancelListener = listener }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    fun setType(type: BooleanArray) = apply { this.type = type }

    fun isDialog(dialog: Boolean) = this

    fun setItemVisibleCount(count: Int) = this

    fun setLineSpacingMultiplier(multiplier: Float) = this

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setTextColorCenter(color: Int) = this

    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun build(): TimePickerView = TimePickerView(this)
}
