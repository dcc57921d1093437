/*
 * Binds each colour swatch. The swatch drawable takes the item's colour level, and the check mark
 * shows only where isSelector is true. Otherwise the mark is INVISIBLE, so it keeps its space in
 * every swatch.
 */
package com.calendar.planner.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.bean.ThemeBackgroundWrapper
import com.qs.wifi.fxllzs.R

/** Colour swatches; the chosen one shows its check mark. */
class BackgroundAdapter : BaseQuickAdapter<ThemeBackgroundWrapper, BaseViewHolder>(R.layout.item_project_color) {
    override fun convert(holder: BaseViewHolder, item: ThemeBackgroundWrapper) {
        holder.getView<ImageView>(R.id.iv_project_color).drawable.level = item.iconColorLevel
        holder.getView<View>(R.id.iv_check).visibility = if (item.isSelector) View.VISIBLE else View.INVISIBLE
    }
}
