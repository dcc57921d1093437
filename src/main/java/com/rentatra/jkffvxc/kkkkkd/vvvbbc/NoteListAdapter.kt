/*
 * Binds each calendar note to a row. The row holds the title, struck through when complete, and a
 * start-to-end span. It also holds a complete icon whose taps arrive as child clicks.
 */
package com.rentatra.jkffvxc.kkkkkd.vvvbbc

import android.app.Activity
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvotor.entity.Note
import com.qs.wifi.fxllzs.R
import java.text.SimpleDateFormat

/** 日历页的记事列表：标题、时间段、完成按钮（子控件点击）。 */
class NoteListAdapter(activity: Activity) :
    BaseQuickAdapter<Note, BaseViewHolder>(R.layout.item_note) {

    init {
        addChildClickViewIds(R.id.iv_adapter_note_complete)
    }

    override fun convert(holder: BaseViewHolder, item: Note) {
        val title = holder.getView<TextView>(R.id.tv_adapter_note_title)
        // The strike flag is cleared as well as set, because a recycled row may still carry it
        // from a completed note.
        title.text = item.title
        // A completed note is struck through.
        title.paintFlags = if (item.isComplete) title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        // A new formatter per row picks its pattern from that row's all-day flag. All-day rows
        // show month and day only; others add hour and minute, in the default time zone.
        val format = SimpleDateFormat(if (item.isAllDay) "MM-dd" else "MM-dd HH:mm")
        holder.setText(R.id.tv_adapter_note_time, format.format(item.startTime) + " ～ " + format.format(item.endTime))
        // The icon is set in both cases for the same recycling reason. Taps on it go to the
        // child-click listener registered in init, not to this method.
        holder.setImageResource(
            R.id.iv_adapter_note_complete,
            if (item.isComplete) R.drawable.note_complete else R.drawable.note_incomplete
        )
    }
}
