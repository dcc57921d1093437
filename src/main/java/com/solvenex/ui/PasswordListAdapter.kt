/*
 * Binds saved passwords to rows that show only the name. The click targets for show, edit, delete
 * and copy are registered by WifiHomeFragment.
 */
package com.solvenex.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvenex.app.R
import com.storage.model.PasswordInfo

/**
 * 已保存密码列表：每行显示WiFi名称，密码只在查看时显示。
 */
class PasswordListAdapter : BaseQuickAdapter<PasswordInfo, BaseViewHolder>(R.layout.item_password) {

    override fun convert(holder: BaseViewHolder, item: PasswordInfo) {
        holder.setText(R.id.tv_name, item.name)
    }
}
