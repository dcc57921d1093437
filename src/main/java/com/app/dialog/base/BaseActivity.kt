package com.app.dialog.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import util.getThemeId

/**
 * Base of the app's screens: in the theme kept by ThemePrefs, shows [getLayoutId], then runs [initView] and [initData];
 * [onResumeHook] runs on every resume.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun onResumeHook() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeId())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        onResumeHook()
    }
}
