/*
 * A bottom-style dialog fragment for picking a reminder offset and time. The caller may call
 * applyRemindSettings to preload a mode, time and selected index, and registers a listener with
 * setListener. Once the view is ready, click handlers are wired. Tapping the time row opens a
 * TimePickerDialog, whose result updates the stored hour and minute and the day-mode labels.
 * Confirm reads whichever radio group is visible and reports the button text, a numeric index, and
 * the stored time before dismissing.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.util.net.ClickBinder
import com.qs.wifi.fxllzs.R

/**
 * The constructor context defaults to the application context from App. It is kept separately
 * because the time picker is built from it rather than from the fragment's host.
 */
class RemindSelectorDialog(mcontext:Context = App.getContext()): BaseDialogFragment() {
    private val context: Context
    /**
     * This is optional. Confirm still dismisses the dialog when no listener is set.
     */
    private var listener: OnRemindSelectedListener? = null
    /**
     * The time picker is created on the first tap of the time row and reused after that.
     */
    private var remindTimeDialog: TimePickerDialog? = null
    /**
     * The check value uses the same 0 to 13 numbering that applyRemindSettings accepts. 0 to 6 are
     * day-mode buttons and 7 to 13 are time-mode buttons.
     */
    fun interface OnRemindSelectedListener {
        /**
         * 选择时间后的回调
         */
        fun onSelected(text: String?, check: Int, hour: String?, minute: String?)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131821273)
    }

    fun setListener(listener: OnRemindSelectedListener) {
        this.listener = listener
    }

    /**
     * These hold the current reminder time. They are null until applyRemindSettings or the picker
     * sets them, and confirm passes them to the listener as they stand.
     */
    private var hour: String? = null
    private var minute: String? = null
    /**
     * setupClickListeners calls requireView, so wiring must wait until the view exists.
     */
    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
    }

    override fun getLayoutId(): Int {
        return 2131492953
    }


    init {
        this.context = mcontext
    }

    fun getHostContext(): Context {
        return context
    }
    /**
     * This rewrites the labels of six day-mode buttons with the time appended, leaving rb_day_one
     * unchanged. For example, "09:00" gives "提前1天 (09:00)". It throws if the view is not created
     * yet.
     */
    fun updateDayLabels(timeStr: String?) {
        requireView().findViewById<RadioButton>(R.id.rb_day_two).text = "当天 ($timeStr)"
        requireView().findViewById<RadioButton>(R.id.rb_day_three).text = "提前1天 ($timeStr)"
        requireView().findViewById<RadioButton>(R.id.rb_day_four).text = "提前2天 ($timeStr)"
        requireView().findViewById<RadioButton>(R.id.rb_day_five).text = "提前3天 ($timeStr)"
        requireView().findViewById<RadioButton>(R.id.rb_day_six).text = "提前5天 ($timeStr)"
        requireView().findViewById<RadioButton>(R.id.rb_day_sven).text = "提前一周 ($timeStr)"
    }
    /**
     * The time is stored before the view check. If this runs before the layout is inflated, it
     * returns early, but the time (defaulting to 09 and 00) is still kept for the picker and
     * confirm.
     */
    fun applyRemindSettings(isDay: Boolean, hour: String?, minute: String?, remindTime: Int) {
        // An empty or null hour selects 09:00 and ignores the minute argument, even if one was
        // given.
        if (hour == null || hour.isEmpty()) {
            this.hour = "09"
            this.minute = "00"
        } else {
            this.hour = hour
            this.minute = minute
        }
        // 显示/隐藏控件
        if (view?.findViewById<View?>(R.id.ly_time) == null) {
            return
        }

        // The visible layout decides which radio group confirm reads later. isDay true shows the
        // day options and hides the time options.
        if (!isDay) {
            requireView().findViewById<View>(R.id.ly_time).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.ly_day).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.ly_time).visibility = View.GONE
            requireView().findViewById<View>(R.id.ly_day).visibility = View.VISIBLE
        }

        // 设置时间
        if (hour == null || hour.isEmpty()) {
            this.hour = "09"
            this.minute = "00"
            requireView().findViewById<TextView>(R.id.tv_remind_date).text = this.hour + ":" + this.minute
            updateDayLabels(this.hour + ":" + this.minute)
        } else {
            this.hour = hour
            this.minute = minute
            requireView().findViewById<TextView>(R.id.tv_remind_date).text = "$hour:$minute"
            updateDayLabels("$hour:$minute")
        }

        // 设置单选按钮
        when (remindTime) {
            0 -> requireView().findViewById<RadioButton>(R.id.rb_day_one).isChecked = true
            1 -> requireView().findViewById<RadioButton>(R.id.rb_day_two).isChecked = true
            2 -> requireView().findViewById<RadioButton>(R.id.rb_day_three).isChecked = true
            3 -> requireView().findViewById<RadioButton>(R.id.rb_day_four).isChecked = true
            4 -> requireView().findViewById<RadioButton>(R.id.rb_day_five).isChecked = true
            5 -> requireView().findViewById<RadioButton>(R.id.rb_day_six).isChecked = true
            6 -> requireView().findViewById<RadioButton>(R.id.rb_day_sven).isChecked = true
            7 -> requireView().findViewById<RadioButton>(R.id.rb_time_one).isChecked = true
            8 -> requireView().findViewById<RadioButton>(R.id.rb_time_two).isChecked = true
            9 -> requireView().findViewById<RadioButton>(R.id.rb_time_three).isChecked = true
            10 -> requireView().findViewById<RadioButton>(R.id.rb_time_four).isChecked = true
            11 -> requireView().findViewById<RadioButton>(R.id.rb_time_five).isChecked = true
            12 -> requireView().findViewById<RadioButton>(R.id.rb_time_six).isChecked = true
            13 -> requireView().findViewById<RadioButton>(R.id.rb_time_sven).isChecked = true
        }
    }

    /**
     * There are three handlers: cancel just dismisses, confirm reports the selection, and the date
     * row opens the time picker.
     */
    fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(View.OnClickListener { view: View? -> dismiss() })
        // The day group is read only when ly_day is visible; otherwise the time group is read.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (listener != null) {
                val text: String?
                val check: Int
                // For example, in day mode with rb_day_three checked after a 09:00 setup, the
                // result is text "提前1天 (09:00)" and check 2.
                if (requireView().findViewById<View>(R.id.ly_day).visibility == View.VISIBLE) {
                    when (requireView().findViewById<RadioGroup>(R.id.rg_day).checkedRadioButtonId) {
                        R.id.rb_day_two -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_two).text.toString()
                            check = 1
                        }

                        R.id.rb_day_three -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_three).text.toString()
                            check = 2
                        }

                        R.id.rb_day_four -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_four).text.toString()
                            check = 3
                        }

                        R.id.rb_day_five -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_five).text.toString()
                            check = 4
                        }

                        R.id.rb_day_six -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_six).text.toString()
                            check = 5
                        }

                        R.id.rb_day_sven -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_sven).text.toString()
                            check = 6
                        }

                        R.id.rb_day_one -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_day_one).text.toString()
                            check = 0
                        }

                        else -> {
                            text = "无"
                            check = 0
                        }
                    }
                } else {
                    when (requireView().findViewById<RadioGroup>(R.id.rg_time).checkedRadioButtonId) {
                        R.id.rb_time_two -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_two).text.toString()
                            check = 8
                        }

                        R.id.rb_time_three -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_three).text.toString()
                            check = 9
                        }

                        R.id.rb_time_four -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_four).text.toString()
                            check = 10
                        }

                        R.id.rb_time_five -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_five).text.toString()
                            check = 11
                        }

                        R.id.rb_time_six -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_six).text.toString()
                            check = 12
                        }

                        R.id.rb_time_sven -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_sven).text.toString()
                            check = 13
                        }

                        R.id.rb_time_one -> {
                            text = requireView().findViewById<RadioButton>(R.id.rb_time_one).text.toString()
                            check = 7
                        }

                        else -> {
                            text = "无"
                            check = 0
                        }
                    }
                }
                // The hour and minute come from the stored fields, not from the button text, so
                // they reflect the last picker result or the preset.
                listener!!.onSelected(text, check, hour, minute)
            }
            // The dialog closes after confirm whether or not a listener was notified.
            dismiss()
        }

        ClickBinder.bind(requireView().findViewById<View>(R.id.ry_remind_date), object : ClickBinder.ClickListener {
            override fun onClick() {
                // The picker is built once, with the stored context and the argument 1.
                if (remindTimeDialog == null) {
                    remindTimeDialog = TimePickerDialog(context, 1)
                }
                // The listener is replaced on every open. The callback ignores isSelect and always
                // applies the picked time to the label, the day buttons and the stored fields.
                remindTimeDialog!!.setTimeListener(object : TimePickerDialog.OnTimeSelectListener {
                    override fun onTimeSelected(isSelect: Boolean, hour: String, minute: String) {
                        requireView().findViewById<TextView>(R.id.tv_remind_date).text = "$hour:$minute"
                        updateDayLabels("$hour:$minute")
                        this@RemindSelectorDialog.hour = hour
                        this@RemindSelectorDialog.minute = minute
                    }
                })
                // showNow commits the fragment transaction immediately, so the picker is attached
                // before it is seeded with the current stored hour and minute, which may still be
                // null.
                remindTimeDialog!!.showNow(childFragmentManager, "selectorScheduleTimeDialog")
                remindTimeDialog!!.setInitialTime(false, hour, minute)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
