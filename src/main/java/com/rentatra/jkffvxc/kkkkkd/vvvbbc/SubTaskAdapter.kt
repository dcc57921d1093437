/*
 * Binds schedule sub-items to rows, with the layout and clickable child views chosen by type: type
 * 1 gives a row that can be checked and deleted, and any other value gives an add-dialog row with
 * only delete. toggleComplete changes one item's flag in place and redraws only that row.
 */
package com.rentatra.jkffvxc.kkkkkd.vvvbbc

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fyyydy.xbcbvc.ScheduleItem
import com.qs.wifi.fxllzs.R

/**
 * 子任务列表：type 0 为新建弹窗（可删除），type 1 为编辑页（可勾选、可删除）。
 */
class SubTaskAdapter(mcontext: Context, private val type: Int) :
    BaseQuickAdapter<ScheduleItem, BaseViewHolder>(if (type == 1) R.layout.item_sub_task else R.layout.item_sub_task_add) {

    init {
        if (type == 1) {
            addChildClickViewIds(R.id.iv_checked, R.id.iv_delete)
        } else {
            addChildClickViewIds(R.id.iv_del)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ScheduleItem) {
        holder.setText(R.id.tv_task, item.title)
        if (type == 1) {
            holder.setImageResource(R.id.iv_checked, if (item.isComplate) R.drawable.icon_play else R.drawable.noplay)
        }
    }

    /**
     * 切换子任务完成状态
     */
    fun toggleComplete(position: Int, complete: Boolean) {
        // Position must be inside data, or the list access throws; convert then reads the new
        // flag.
        data[position].isComplate = complete
        notifyItemChanged(position)
    }
}
