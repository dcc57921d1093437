package com.rentatra.jkffvxc.kkkkkd

import androidx.lifecycle.ViewModel
import com.app.dialog.base.BaseFragment

/**
 * Base of the fragments with a view model: [createViewModel] gives [mViewModel] before
 * [initViews] and [initObserver] run on the new view; [initData] follows (BaseFragment).
 */
abstract class BaseScheduleFragment<VM : ViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    abstract fun createViewModel(): VM

    abstract fun initViews()

    abstract fun initObserver()

    override fun initView() {
        mViewModel = createViewModel()
        initViews()
        initObserver()
    }
}
