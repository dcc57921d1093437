/*
 * Removes the first saved entry equal to item, comparing name and password as a data class. It
 * then saves the list and refreshes the home list.
 */
package com.solvenex.ui

import com.storage.model.PasswordInfo

/**
 * 删除密码：从保存列表中移除并刷新首页列表。
 */
class DeletePasswordAction(
    private val listener: PasswordItemClickListener,
    private val item: PasswordInfo
) : () -> Unit {

    override fun invoke() {
        val list = WifiHomeFragment.loadPasswords()
        list.remove(item)
        WifiHomeFragment.savePasswords(list)
        listener.fragment.refresh()
    }
}
