package com.rentatra.jkffvxc.yyyfy

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.app.dialog.base.BaseActivity

/**
 * A [BaseActivity] with a view model made by [createViewModel]; after [initData] it runs
 * [initEvents] and [loadFragment].
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    val mViewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    open fun initEvents() {}

    open fun loadFragment() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initEvents()
        loadFragment()
    }
}
