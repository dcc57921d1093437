/*
 * Shows a dialog where the user picks one of four priority levels with radio buttons and reports
 * the choice through a listener. setPriority can preset a level at any time: the value is kept in
 * the priority field and applied to the radio group once onViewReady has wired the buttons.
 * Confirm reads the checked button inside the block passed to loadFull, maps it to a label and an
 * index from 0 to 3, calls OnPrioritySelectListener and then dismisses, while cancel only
 * dismisses. Every call to this dismiss notifies the OnDismissListener first.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.qs.wifi.fxllzs.R
import util.loadFull as loadFullAd

/**
 * The default priority of -1 matches no branch in updatePriorityView, so no level is preselected
 * unless setPriority supplies a value from 0 to 3.
 */
class PriorityPickerDialog(mcontext: Context = App.getContext(), private var priority: Int? = -1) : BaseDialogFragment() {

    /**
     * 优先级回调接口
     */
    interface OnPrioritySelectListener {
        /**
         * priority is the checked button's text, or a fixed fallback label when nothing is
         * checked; priorityIntent is that button's index, from 0 to 3.
         */
        fun onPrioritySelected(priority: String, priorityIntent: Int)
    }

    private var priorityListener: OnPrioritySelectListener? = null

    interface OnDismissListener {
        fun onDismiss()
    }

    private var dismissListener: OnDismissListener? = null

    override fun dismiss() {
        // The listener runs before the dialog is removed, and it runs for both cancel and confirm
        // because both end in this method.
        dismissListener?.onDismiss()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here so it applies before the dialog window is built.
        setStyle(1, 2131821273)
    }

    /**
     * Before the view is created, the value is only stored, because updatePriorityView returns
     * early; onViewReady applies it.
     */
    fun setPriority(priority: Int?) {
        this.priority = priority
        updatePriorityView()

    }

    fun setPriorityListener(listener: OnPrioritySelectListener) {
        this.priorityListener = listener
    }

    fun setDismissListener(listener: OnDismissListener) {
        this.dismissListener = listener
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupListeners()
        // Applies any priority that setPriority stored before the view existed.
        updatePriorityView()
    }

    fun updatePriorityView() {
        // The view may not be created yet
        if (view?.findViewById<RadioButton>(R.id.rb_priority_one) == null) return
        // Only the values 0 to 3 check a button; for example, 2 checks rb_priority_three. Null, -1
        // or any other value leaves the group unchanged.
        when (priority) {
            0 -> requireView().findViewById<RadioButton>(R.id.rb_priority_one).isChecked = true

            1 -> requireView().findViewById<RadioButton>(R.id.rb_priority_two).isChecked = true

            2 -> requireView().findViewById<RadioButton>(R.id.rb_priority_three).isChecked = true

            3 -> requireView().findViewById<RadioButton>(R.id.rb_priority_four).isChecked = true
        }
    }

    private fun setupListeners() {

        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The selection is read and reported only inside the block passed to loadFull, so
            // whether and when the listener and the dismiss run depends on that function.
            requireActivity().loadFullAd {
                priorityListener?.let { listener ->
                    val selectedPriority: String
                    // checkedRadioButtonId is matched against the four button ids; each branch
                    // sets the label from that button's text and yields its index.
                    val priorityIntent = when (requireView().findViewById<RadioGroup>(R.id.rg_priority).checkedRadioButtonId) {
                        R.id.rb_priority_one -> {
                            selectedPriority = requireView().findViewById<RadioButton>(R.id.rb_priority_one).text.toString()
                            0
                        }

                        R.id.rb_priority_two -> {
                            selectedPriority = requireView().findViewById<RadioButton>(R.id.rb_priority_two).text.toString()
                            1
                        }

                        R.id.rb_priority_three -> {
                            selectedPriority = requireView().findViewById<RadioButton>(R.id.rb_priority_three).text.toString()
                            2
                        }

                        R.id.rb_priority_four -> {
                            selectedPriority = requireView().findViewById<RadioButton>(R.id.rb_priority_four).text.toString()
                            3
                        }

                        else -> {
                            // Reached when no button is checked: it reports index 0, the same as
                            // the first level, with a fixed label.
                            selectedPriority = "不重要不紧急"
                            0
                        }
                    }
                    listener.onPrioritySelected(selectedPriority, priorityIntent)
                }
                // Dismisses even when no priority listener is set.
                this@PriorityPickerDialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return 2131492951
    }
}
