/*
 * Binds each project icon with two drawable levels: the colour ImageView takes iconColorLevel and
 * the label ImageView takes iconLevel. Which colour and which icon appear depends only on those
 * two levels.
 */
package com.calendar.planner.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.bean.ProjectIconItem
import com.qs.wifi.fxllzs.R

/** Project icons: the icon at its level on its colour (level 0: none). */
class IconAdapter : BaseQuickAdapter<ProjectIconItem, BaseViewHolder>(R.layout.item_project_icon) {
    override fun convert(holder: BaseViewHolder, item: ProjectIconItem) {
        holder.getView<ImageView>(R.id.iv_project_color).drawable.level = item.iconColorLevel
        holder.getView<ImageView>(R.id.iv_project_label).drawable.level = item.iconLevel
    }
}
