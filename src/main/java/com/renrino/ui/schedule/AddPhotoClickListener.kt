/*
 * Handles taps on child views of a list adapter in the schedule edit screen. A tap on the R.id.fl
 * view first passes a storage permission check, then goes through loadInter, and only then
 * launches PhotoSelectActivity for a result. The tapped position is used directly as an index into
 * the activity's imageUrls, so the adapter's items and that list must stay aligned.
 */
package com.renrino.ui.schedule

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.rentatra.jkffvxc.kkkkkd.PhotoSelectActivity
import com.rentatra.jkffvxc.kkkkkd.ScheduleEditActivity
import util.checkPermisssion
import util.getStoragePermissions
import util.loadInter
import com.qs.wifi.app.R

class AddPhotoClickListener(private val activity: ScheduleEditActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on any other child view are ignored.
        if (view.id == R.id.fl) {
            // The block runs once checkPermisssion accepts the storage permissions, with 2 passed
            // as its second argument.
            activity.checkPermisssion(getStoragePermissions(), 2) {
                // Only the "add" entry opens the photo picker
                if (activity.imageUrls!![position] == "add") {
                    activity.loadInter {
                        // Request code 100 identifies the picker result; the extra carries the
                        // current imageUrls size, or 0 when the list is null.
                        activity.startActivityForResult(
                            Intent(activity, PhotoSelectActivity::class.java).putExtra(
                                "isSelectorqNumber",
                                activity.imageUrls?.run { if (size > 0) size else 0 } ?: 0
                            ),
                            100
                        )
                    }
                }
            }
        }
    }
}
