/*
 * Supplies fixed defaults for every BaseDialog hook: theme 0, dim amount 1.0, layout id 0, not
 * full screen, not cancelable, and an empty onViewReady, so that subclasses override only the
 * hooks they need.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.os.Bundle
import android.view.View
import com.app.dialog.base.BaseDialog

/** DialogFragment基类 */
open class BaseDialogFragment : BaseDialog() {

    override fun getDialogTheme(): Int {
        return 0
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun onViewReady(contentView: View?, savedInstanceState: Bundle?) {

    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
