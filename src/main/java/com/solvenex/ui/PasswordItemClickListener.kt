/*
 * Routes taps on a password row's child views to actions, each run through loadInterstitialAd on
 * the fragment's activity. The row's PasswordInfo is taken by position; show, edit and delete pass
 * it, with this listener, to DetailPasswordAction, EditPasswordAction or DeletePasswordAction,
 * while copy puts its password on the clipboard.
 */
package com.solvenex.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import util.loadInter as loadInterstitialAd
import com.solvenex.app.R
import com.storage.model.PasswordInfo

/**
 * 密码项子元素点击监听器
 */
class PasswordItemClickListener(
    val fragment: WifiHomeFragment
) : OnItemChildClickListener {
    
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the adapter holds only PasswordInfo; a position out of range or another
        // item type throws.
        val item = adapter.data[position] as PasswordInfo
        // Taps on child views with any other id do nothing.
        when (view.id) {
            R.id.tv_show -> {
                fragment.requireActivity().loadInterstitialAd(DetailPasswordAction(this, item))
            }
            
            R.id.btn_edit -> {
                fragment.requireActivity().loadInterstitialAd(EditPasswordAction(this, item))
            }
            
            R.id.btn_delete -> {
                fragment.requireActivity().loadInterstitialAd(DeletePasswordAction(this, item))
            }
            
            // 复制密码
            R.id.btn_copy -> {
                fragment.requireActivity().loadInterstitialAd {
                    // requireActivity throws if the fragment is detached by the time this callback
                    // runs.
                    val cmb = fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val label = "Label"
                    val text: CharSequence = item.password
                    cmb.setPrimaryClip(ClipData.newPlainText(label, text))
                    Toast.makeText(fragment.requireActivity(), "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
