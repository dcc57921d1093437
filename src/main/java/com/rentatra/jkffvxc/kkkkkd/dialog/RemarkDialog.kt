/*
 * Shows a remark input dialog. Confirm passes the trimmed text to the listener set through
 * setRemarkListener and then dismisses; cancel only dismisses.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qs.wifi.fxllzs.R

/** 备注输入弹窗：确认时把输入的备注交给监听。 */
class RemarkDialog(mcontext: Context = App.getContext()) : BaseDialogFragment() {

    interface OnRemarkChangeListener {
        fun onRemarkChanged(remark: String)
    }

    /**
     * Stays null until setRemarkListener is called. Setting it again replaces the earlier
     * listener.
     */
    private var remarkListener: OnRemarkChangeListener? = null

    fun setRemarkListener(listener: OnRemarkChangeListener) {
        this.remarkListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131821273)
    }

    override fun getLayoutId(): Int = R.layout.dialog_remark

    override fun onViewReady(contentView: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With no listener set, confirm drops the text but still closes the dialog. Trimming
            // means input of only spaces arrives as an empty string.
            remarkListener?.onRemarkChanged(
                requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim()
            )
            dismiss()
        }
    }
}
