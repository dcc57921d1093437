/*
 * Shows SelectableItem entries as rows, styling each row by its selection state and filling two
 * read-only text fields with the item's tens and units. Taps on the row's image view are reported
 * through the adapter's child click listener, so the hosting screen decides how selection changes.
 */
package com.qs.wifi.fxllzs.ui.cookbook

import android.content.Context
import android.widget.EditText
import app.model.data.entity.SelectableItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.wifi.fxllzs.R

class SelectableItemAdapter(mcontext: Context) :
    BaseQuickAdapter<SelectableItem, BaseViewHolder>(R.layout.item_wifi_column) {

    init {
        // Registering this id sends taps on the image to the child click listener rather than the
        // row's item click.
        addChildClickViewIds(R.id.fims_magii)
    }

    public override fun convert(holder: BaseViewHolder, item: SelectableItem) {
        // Both branches set the same four properties because recycled holders keep the previous
        // item's styling, so a row reused after a selected one would otherwise stay purple.
        if (item.isSelected) {
            holder.setGone(R.id.fimh_tags, false)
            holder.setTextColor(R.id.fimzs_tens, context.getColor(R.color.purple_700))
            holder.setTextColor(R.id.fimzs_units, context.getColor(R.color.purple_700))
            holder.setImageResource(R.id.fims_magii, R.mipmap.bg_selected)
        } else {
            holder.setGone(R.id.fimh_tags, true)
            holder.setTextColor(R.id.fimzs_tens, context.getColor(R.color.black))
            holder.setTextColor(R.id.fimzs_units, context.getColor(R.color.black))
            holder.setImageResource(R.id.fims_magii, R.mipmap.bg_unselected)
        }

        val tens = holder.getView<EditText>(R.id.fimzs_tens)
        val units = holder.getView<EditText>(R.id.fimzs_units)
        // Disabling the fields makes them display-only, so the shown values always come from the
        // item.
        tens.isEnabled = false
        units.isEnabled = false
        tens.setText(item.tens)
        units.setText(item.units)
    }
}
