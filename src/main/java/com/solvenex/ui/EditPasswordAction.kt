/*
 * Opens the editor with the item's position in a freshly loaded list. If no equal entry remains,
 * indexOf gives -1 and the editor adds a new entry instead.
 */
package com.solvenex.ui

import com.solvenex.fragments.PasswordEditFragment
import com.storage.model.PasswordInfo
import org.jetbrains.anko.support.v4.startActivity

/**
 * 编辑密码：打开编辑页，带上该密码在保存列表中的位置。
 */
class EditPasswordAction(
    private val listener: PasswordItemClickListener,
    private val item: PasswordInfo
) : () -> Unit {

    override fun invoke() {
        val index = WifiHomeFragment.loadPasswords().indexOf(item)
        listener.fragment.startActivity<PasswordEditFragment>(Pair(PasswordEditFragment.EXTRA_INDEX, index))
    }
}
