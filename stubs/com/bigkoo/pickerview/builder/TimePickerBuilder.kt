// Stand-in for the date/time picker library's builder (a library not served by Maven).
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var changeListener: OnTimeSelectChangeListener? = null
    var cancelListener: View.OnClickListener? = null
    var type: BooleanArray = booleanArrayOf(true, true, true, false, false, false)
    var dialog = false
    var visibleCount = 5
    var lineSpacing = 1.6f
    var submitColor = 0
    var cancelColor = 0
    var centerColor = 0
    var outSideCancelable = true

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }

    fun addOnCancelClickListener(listener: View.OnClickListener) = apply { cancelListener = listener }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    fun setType(type: BooleanArray) = apply { this.type = type }

    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }

    fun setItemVisibleCount(count: Int) = apply { visibleCount = count }

    fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacing = multiplier }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setTextColorCenter(color: Int) = apply { centerColor = color }

    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun build(): TimePickerView = TimePickerView(this)
}
