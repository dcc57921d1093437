/*
 * Lists gallery photos loaded by Glide from each PhotoItem's path, with a corner check icon that
 * shows isChoose. Taps on the check arrive as child clicks. toggleSelect flips that item's flag
 * and rebinds only its row.
 */
package com.rentatra.jkffvxc.kkkkkd.vvvbbc

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fyyydy.xbcbvc.PhotoItem
import com.qs.wifi.fxllzs.R
import java.io.File

/**
 * 相册图片列表，右上角勾选。
 */
class PhotoAdapter(mcontext: Context) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_select) {

    init {
        addChildClickViewIds(R.id.check)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        // path!! throws for an item with no path, so every item needs one before it is bound.
        Glide.with(context).load(File(item.path!!)).into(holder.getView<ImageView>(R.id.iv_img))
        holder.setImageResource(R.id.check, if (item.isChoose) R.drawable.icon_play else R.drawable.noplay)
    }

    /**
     * 切换选中状态
     */
    fun toggleSelect(position: Int) {
        // position must be a valid index into data. The flag changes on the item object itself, so
        // whoever holds the same list sees the new state.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }
}
