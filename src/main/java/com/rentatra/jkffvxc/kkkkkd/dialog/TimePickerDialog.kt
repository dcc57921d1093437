/*
 * Shows a dialog for choosing an hour and a minute on two cyclic wheels, or marking the entry as
 * all-day, and reports the result through OnTimeSelectListener. onViewReady runs initViews, which
 * starts the wheels at the current time and wires the all-day switch, cancel and confirm.
 * setInitialTime and updateAllDayView use requireView, so they work only once the view exists. The
 * all-day state is held only in the switch's isSelected flag, which is true while all-day is off.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.qs.wifi.fxllzs.R
import java.text.SimpleDateFormat
import java.util.Date
import com.picker.wheel.adapter.NumericWheelAdapter

class TimePickerDialog(mcontext: Context = App.getContext(), private val layoutMode: Int = 0) : BaseDialogFragment() {

    /**
     * isAllDay must not be null, and hour and min must be decimal text, since toInt throws
     * otherwise; for example, "08" selects item 8.
     */
    fun setInitialTime(isAllDay: Boolean?, hour: String?, min: String?) {
        updateAllDayView(isAllDay!!)
        if (hour != null) {
            requireView().findViewById<WheelView>(R.id.hour).setCurrentItem(hour.toInt())
        }
        if (min != null) {
            requireView().findViewById<WheelView>(R.id.min).setCurrentItem(min.toInt())
        }
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Passing true hides the wheel row and shows the all-day label; passing false does the
     * reverse.
     */
    fun updateAllDayView(isAllDay: Boolean) {
        if (isAllDay) {
            requireView().findViewById<ImageView>(R.id.iv_switch_all_day)
                .setImageResource(2131558598)
            requireView().findViewById<TextView>(R.id.tv_all_schedule).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_wheelview).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_switch_all_day)
                .setImageResource(2131558597)
            requireView().findViewById<TextView>(R.id.tv_all_schedule).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_wheelview).visibility = View.VISIBLE
        }

        // The switch is selected while all-day mode is off
        requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected = !isAllDay
    }

    /**
     * 时间选择回调接口
     */
    fun interface OnTimeSelectListener {
        fun onTimeSelected(isAllDay: Boolean, hour: String, min: String)
    }

    private var timeListener: OnTimeSelectListener? = null

    fun setTimeListener(listener: OnTimeSelectListener) {
        this.timeListener = listener
    }

    private fun initViews() {
        // A layoutMode of 1 hides the top bar; any other value shows it.
        if (layoutMode == 1) {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE

        }

        // Both adapters start at 0, so a wheel's currentItem is the hour or minute itself; at
        // 09:05 the wheels start on items 9 and 5.
        requireView().findViewById<WheelView>(R.id.hour).adapter = NumericWheelAdapter(0, 23)
        requireView().findViewById<WheelView>(R.id.hour)
            .setCurrentItem(SimpleDateFormat("HH").format(Date()).toInt())
        requireView().findViewById<WheelView>(R.id.hour).setGravity(Gravity.CENTER)
        requireView().findViewById<WheelView>(R.id.hour).setCyclic(true)
        requireView().findViewById<WheelView>(R.id.min).adapter = NumericWheelAdapter(0, 59)
        requireView().findViewById<WheelView>(R.id.min)
            .setCurrentItem(SimpleDateFormat("mm").format(Date()).toInt())
        requireView().findViewById<WheelView>(R.id.min).setGravity(Gravity.CENTER)
        requireView().findViewById<WheelView>(R.id.min).setCyclic(true)

        // Confirm reads a false flag as all-day on; this line does not change the visibility of
        // the wheel row or the label.
        requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected = false
        requireView().findViewById<ImageView>(R.id.iv_switch_all_day).setOnClickListener {
            // Passing the current flag flips the mode: while the flag is selected, true is passed,
            // the wheels hide and the flag becomes false, so the next tap reverses this.
            updateAllDayView(
                requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected
            )
        }

        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            timeListener?.let { listener ->
                val isAllDay = requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected.not()
                // Values below 10 get a leading zero, so item 7 gives "07" and item 14 gives "14";
                // the wheel values are sent even when all-day is on.
                val hour = if (requireView().findViewById<WheelView>(R.id.hour).currentItem < 10) {
                    "0" + requireView().findViewById<WheelView>(R.id.hour).currentItem
                } else {
                    requireView().findViewById<WheelView>(R.id.hour).currentItem.toString()
                }
                val min = if (requireView().findViewById<WheelView>(R.id.min).currentItem < 10) {
                    "0" + requireView().findViewById<WheelView>(R.id.min).currentItem
                } else {
                    requireView().findViewById<WheelView>(R.id.min).currentItem.toString()
                }
                listener.onTimeSelected(isAllDay, hour, min)
            }
            // Dismisses even when no time listener is set.
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDimAmount(): Float = 0.8f
    override fun getLayoutId(): Int {
        return 2131492955
    }
}
