/*
 * Lets the user pick one of three repeat options in a radio group and returns the chosen label
 * with an interval code 0, 1 or 2 through OnRepeatSelectListener. setupViews labels the third
 * option from the current time and wires the cancel and confirm buttons; selectRepeat presets the
 * checked option using the same codes the confirm handler produces, so a stored code can be fed
 * back in.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.util.net.TimeFormatter
import com.qs.wifi.app.R

class RepeatDialog(mcontext: Context = App.getContext()) : BaseDialogFragment() {

    fun interface OnRepeatSelectListener {
        fun onRepeatSelected(repeatText: String, repeatInterval: Int)
    }

    private var listener: OnRepeatSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131821273)
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun getLayoutId(): Int = 2131492954

    /**
     * Does nothing before the view exists; codes 0, 1 and 2 check rb_repeat_one, rb_repeat_two and
     * rb_repeat_four, and any other value leaves the current check unchanged.
     */
    fun selectRepeat(num: Int) {
        if (view?.findViewById<RadioButton>(R.id.rb_repeat_one) != null) {
            when(num){
                0 -> requireView().findViewById<RadioButton>(R.id.rb_repeat_one).isChecked = true
                1 -> requireView().findViewById<RadioButton>(R.id.rb_repeat_two).isChecked = true
                2 -> requireView().findViewById<RadioButton>(R.id.rb_repeat_four).isChecked = true
            }
        }
    }

    fun setupViews() {
        val tvWeekDayFormat: RadioButton = requireView().findViewById(R.id.rb_repeat_four)
        // The label is built once, from the time setupViews runs, and is the exact text returned
        // for interval 2.
        var name: String = "每" + TimeFormatter.format(System.currentTimeMillis())
        tvWeekDayFormat.text = name

        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike confirm in ProjectDialog, this dialog closes whether or not a listener is
                // set.
                if (listener != null) {
                    var repeatText = "无"
                    var repeatInterval = 0
                    // Any checked id other than the two below, including rb_repeat_one or no check
                    // at all, keeps the default text and interval 0.
                    when (requireView().findViewById<RadioGroup>(R.id.rg_repeat).checkedRadioButtonId) {
                        R.id.rb_repeat_two -> {
                            repeatText = requireView().findViewById<RadioButton>(R.id.rb_repeat_two).text.toString()
                            repeatInterval = 1
                        }
                        R.id.rb_repeat_four -> {
                            repeatText = requireView().findViewById<RadioButton>(R.id.rb_repeat_four).text.toString()
                            repeatInterval = 2
                        }
                    }
                    listener!!.onRepeatSelected(repeatText, repeatInterval)
                }
                dismiss()
            }
        })
    }

    fun setOnRepeatSelectListener(listener: OnRepeatSelectListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
