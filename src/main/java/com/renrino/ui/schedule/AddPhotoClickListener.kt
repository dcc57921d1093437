package com.renrino.ui.schedule

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.common.ext.checkPermissions
import com.common.ext.getStoragePermissions
import com.common.ext.loadInterstitialAd
import com.qs.wifi.app.R

class AddPhotoClickListener(private val activity: ScheduleEditActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.fl) {
            // The picker logic runs as the callback of the storage permission check, which uses
            // request code 2.
            activity.checkPermissions(getStoragePermissions(), 2) {
                // Only the "add" entry opens the photo picker
                if (activity.photoPaths!![position] == "add") {
                    activity.loadInterstitialAd {
                        // Request code 100 identifies the picker result; the extra carries the
                        // current photoPaths size, or 0 when the list is null.
                        activity.startActivityForResult(
                            Intent(activity, PhotoPickerActivity::class.java).putExtra(
                                "isSelectorqNumber",
                                activity.photoPaths?.run { if (size > 0) size else 0 } ?: 0
                            ),
                            100
                        )
                    }
                }
            }
        }
    }
}
