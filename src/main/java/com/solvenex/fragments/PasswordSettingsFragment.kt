/*
 * Screen that shows how many Wi-Fi passwords are saved and lets the user delete them all. Clearing
 * stores an empty JSON list, and showCount reads the stored list again, so the count drops to 0.
 */
package com.solvenex.fragments

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.net.StatusBarUtil
import com.app.dialog.base.BaseActivity
import com.qs.wifi.fxllzs.R
import com.solvenex.ui.WifiHomeFragment

/**
 * 密码设置：显示已保存密码的数量，可清空全部密码。
 */
class PasswordSettingsFragment : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_password_settings

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTopPadding(this, findViewById<RelativeLayout>(R.id.rl_password_top))
    }

    override fun initData() {
        showCount()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            WifiHomeFragment.savePasswords(emptyList())
            showCount()
        }
    }

    /**
     * Loads and parses the whole stored list only to count it.
     */
    private fun showCount() {
        findViewById<TextView>(R.id.tv_count).text =
            getString(R.string.wifi_home_password_count, WifiHomeFragment.loadPasswords().size)
    }
}
