/*
 * Supplies a layout resource ID to BaseActivity and leaves view setup and the onTeardown hook
 * empty.
 */
package com.app.dialog

import android.os.Bundle

import com.app.dialog.base.BaseActivity

class ConfirmDialogFragment : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

    }

    fun onTeardown() {

    }

    override fun getLayoutId(): Int = 2131493006

}
