/*
 * Binds a photo grid of path strings. The entry equal to "add" shows the add-photo drawable; any
 * other entry is loaded by Glide from the file at that path.
 */
package com.rentatra.jkffvxc.kkkkkd.vvvbbc

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.wifi.fxllzs.R
import java.io.File

/**
 * 图片列表：路径为 "add" 的一项是添加按钮。
 */
class EditorPhotoAdapter(mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_editor_photo) {

    /**
     * Registers the fl view for child clicks. Taps on the add entry and on photos both reach the
     * host's child-click listener, which can tell them apart by the item string.
     */
    init {
        addChildClickViewIds(R.id.fl)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        if (item == "add") {
            holder.setImageResource(R.id.iv_img, R.drawable.editor_add_photo)
        } else {
            Glide.with(context).load(File(item)).into(holder.getView<ImageView>(R.id.iv_img))
        }
    }
}
