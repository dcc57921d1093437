/*
 * Screen that adds or edits one saved Wi-Fi password in the list kept by WifiHomeFragment. It
 * loads the whole list once and picks edit or add mode from the index extra. On save it changes
 * the list and writes it all back, then closes. The extra is checked against the list loaded here,
 * so an index that is missing or out of range falls back to adding.
 */
package com.solvenex.fragments

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.util.net.StatusBarUtil
import com.app.dialog.base.BaseActivity
import com.qs.wifi.fxllzs.R
import com.solvenex.ui.WifiHomeFragment
import com.storage.model.PasswordInfo

/**
 * 添加或编辑一条已保存的WiFi密码：带 index 时编辑该条，否则新增。
 */
class PasswordEditFragment : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_password_edit

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTopPadding(this, findViewById<RelativeLayout>(R.id.rl_password_top))
    }

    override fun initData() {
        val list = WifiHomeFragment.loadPasswords()
        val index = intent.getIntExtra(EXTRA_INDEX, -1)
        val name = findViewById<EditText>(R.id.et_name)
        val password = findViewById<EditText>(R.id.et_password)
        // For example, with 3 saved entries, index 1 fills the fields from entry 1, while index -1
        // (the default) or 3 shows the add title with empty fields.
        if (index in list.indices) {
            findViewById<TextView>(R.id.tv_title).setText(R.string.wifi_home_edit_password)
            name.setText(list[index].name)
            password.setText(list[index].password)
        } else {
            findViewById<TextView>(R.id.tv_title).setText(R.string.wifi_home_add_password)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Only the name is trimmed, so a password of spaces passes the empty check below.
            val info = PasswordInfo(name.text.toString().trim(), password.text.toString())
            if (info.name.isEmpty() || info.password.isEmpty()) {
                Toast.makeText(this, R.string.wifi_home_input_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (index in list.indices) list[index] = info else list.add(info)
            WifiHomeFragment.savePasswords(list)
            finish()
        }
    }

    companion object {
        const val EXTRA_INDEX = "index"
    }
}
