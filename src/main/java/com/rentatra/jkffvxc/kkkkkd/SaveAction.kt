/*
 * Handles the save click inside loadFull: it reads the title field and calls saveEdits only when
 * the trimmed text is non-empty, otherwise it shows a toast.
 */
package com.rentatra.jkffvxc.kkkkkd

import android.widget.EditText
import app.util.net.ClickBinder
import com.qs.wifi.app.R
import util.loadFull
import core.base.common.showToast

/**
 * @description 保存
 */
class SaveAction(
   private val activity: ScheduleEditActivity
) : ClickBinder.ClickListener {
    override fun onClick() {
        activity.loadFull {
            val titleStr = activity.findViewById<EditText>(R.id.tv_note_title).text.toString()
            val trimmedTitle = titleStr.trim()
            // Whitespace-only input counts as empty, since "  " trims to "".
            if (trimmedTitle.isEmpty()) {
                showToast("日程内容不能为空")
                return@loadFull
            }
            activity.saveEdits()
        }
    }
}
