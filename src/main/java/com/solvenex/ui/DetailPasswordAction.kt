/*
 * Shows one saved network in a dialog on the home fragment's activity, with the name as title and
 * the password as message. Its OK button only closes it.
 */
package com.solvenex.ui

import androidx.appcompat.app.AlertDialog
import com.solvenex.app.R
import com.storage.model.PasswordInfo

/**
 * 查看密码：弹窗显示WiFi名称与密码。
 */
class DetailPasswordAction(
    private val listener: PasswordItemClickListener,
    private val item: PasswordInfo
) : () -> Unit {

    override fun invoke() {
        AlertDialog.Builder(listener.fragment.requireActivity())
            .setTitle(item.name)
            .setMessage(item.password)
            .setPositiveButton(R.string.wifi_home_ok, null)
            .show()
    }
}
