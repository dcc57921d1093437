// Stand-in for the date/time picker library's picker (a library not served by Maven): wheels for
// the columns the builder asks for, "取消" and "确定"; confirming hands the picked date over.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.contrarywind.view.WheelView
import com.picker.wheel.adapter.NumericWheelAdapter
import java.util.Calendar
import java.util.Date

class TimePickerView(private val builder: TimePickerBuilder) {
    private val context = builder.context

    /** year, month (1..12), day, hour, minute, second wheels, in that order. */
    val wheels: List<WheelView> = listOf(
        wheel(1900, 2100), wheel(1, 12), wheel(1, 31), wheel(0, 23), wheel(0, 59), wheel(0, 59)
    )
    private val mins = intArrayOf(1900, 1, 1, 0, 0, 0)

    val dialogContainerLayout: ViewGroup = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
    }

    private val root = FrameLayout(context)

    /** The dialog the picker shows in (the builder's isDialog form; the only form here). */
    val dialog: Dialog = Dialog(context)

    init {
        val bar = LinearLayout(context)
        val cancel = TextView(context).apply { text = "取消"; setPadding(30, 30, 30, 30) }
        val submit = TextView(context).apply { text = "确定"; setPadding(30, 30, 30, 30); gravity = Gravity.END }
        if (builder.cancelColor != 0) cancel.setTextColor(builder.cancelColor)
        if (builder.submitColor != 0) submit.setTextColor(builder.submitColor)
        bar.addView(cancel, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(submit, LinearLayout.LayoutParams(0, -2, 1f))
        dialogContainerLayout.addView(bar)
        val row = LinearLayout(context)
        wheels.forEachIndexed { i, w ->
            if (builder.type.getOrElse(i) { false }) row.addView(w, LinearLayout.LayoutParams(0, -2, 1f))
        }
        dialogContainerLayout.addView(row)
        root.addView(dialogContainerLayout, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        cancel.setOnClickListener {
            builder.cancelListener?.onClick(it)
            dismiss()
        }
        submit.setOnClickListener {
            builder.listener.onTimeSelect(getDate(), it)
            dismiss()
        }
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable)
    }

    private fun wheel(min: Int, max: Int) = WheelView(context).apply { adapter = NumericWheelAdapter(min, max) }

    fun setDate(date: Calendar) {
        val values = intArrayOf(
            date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
            date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)
        )
        wheels.forEachIndexed { i, w -> w.setCurrentItem(values[i] - mins[i]) }
    }

    /** The date the wheels show; a day past the month's end falls back to its last day. */
    fun getDate(): Date {
        val v = IntArray(6) { wheels[it].currentItem + mins[it] }
        val c = Calendar.getInstance()
        c.clear()
        c.set(v[0], v[1] - 1, 1, v[3], v[4], v[5])
        c.set(Calendar.DAY_OF_MONTH, minOf(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return c.time
    }

    fun show() {
        dialog.show()
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun dismiss() {
        dialog.dismiss()
    }
}
