package com.rentatra.jkffvxc.kkkkkd.vbbcx

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fyyydy.xbcbvc.FXHASZ
import com.qs.wifi.fxllzs.R
import com.rentatra.jkffvxc.kkkkkd.FXHAPP
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.FXHAVW
import core.calendar.model.Calendar
import core.data.repository.PhotoRepository
import core.recycler.adapter.base.listener.OnItemChildClickListener
import core.schedule.project.data.source.ProjectNames
import core.util.helper.checkPermissions
import core.util.helper.getStoragePermissions
import core.util.helper.loadInterstitialAd
import core.widget.click.ClickWrapper
import java.text.SimpleDateFormat

class FXHAWP : Fragment() {

    private var timeDialog: FXHAWI? = null
    private var imageAdapter: FXHAVW? = null
    var date: Calendar? = null
    private var listener: PhotoRepository? = null

    private fun setState(value: Int) {
    }

    private var photoPaths: List<String>? = null

    private fun hideExpandedPanels() {
    }

    private fun resetDate() {
    }


    private inner class MonthSelectListener(
        private val fragment: FXHAWP
    ) : FXHAWM.OnProjectConfirmListener {
        override fun onProjectConfirmed(position: Int, newSelectMap: Int, projectName: String) {
            val ivMonth: ImageView = fragment.requireView().findViewById(R.id.iv_month_bg)
            // The same index sets the drawable level and picks the month name, so it must be a
            // valid index into ProjectNames.names.
            ivMonth.drawable.level = newSelectMap
            fragment.listener!!.monthSelected(ProjectNames.names[newSelectMap])
        }
    }

    private inner class OpenDatePickerListener : ClickWrapper.ClickCallback {
        override fun onClick() {
            loadInterstitialAd(requireActivity()) {
                resetDate()
            }
        }
    }

    private inner class AddButtonListener : View.OnClickListener {
        override fun onClick(v: View?) {
            hideExpandedPanels()
            setState(0)

            if (requireView().findViewById<RecyclerView>(R.id.rv_img).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.rv_img).visibility = View.VISIBLE
            }
            // The adapter and its click listener are set up on the first tap only; later taps just
            // show the list again.
            if (imageAdapter == null) {
                imageAdapter = FXHAVW(requireContext())
                requireView().findViewById<RecyclerView>(R.id.rv_img).adapter = imageAdapter
                imageAdapter!!.리이이다가다(photoPaths)
                imageAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // child view id from the item layout
                        if (view.id == 2131296617) {
                            checkPermissions(requireActivity(), getStoragePermissions(), 2) {
                                // Only the entry equal to "add" opens the picker; position indexes
                                // photoPaths, so the tapped item must line up with that list.
                                if (photoPaths!![position] == "add") {
                                    // The result comes back tagged with request code 100.
                                    startActivityForResult(
                                        Intent(requireContext(), FXHAPP::class.java)
                                            .putExtra("isSelectorqNumber", photoPaths?.size ?: 0),
                                        100
                                    )
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    private inner class OpenEventDialogListener : ClickWrapper.ClickCallback {
        override fun onClick() {
            // The dialog opens only inside the interstitial callback.
            loadInterstitialAd(requireActivity()) {
                hideExpandedPanels()
                setState(0)

                // With no date set, the dialog starts from 0 ms, the epoch.
                val initialTime = date?.timeInMillis ?: 0L

                // Every open builds a new dialog and replaces the old reference.
                timeDialog = FXHAWI(
                    requireContext(),
                    isStartTime = true,
                    startTime = initialTime
                ).apply {

                    setOnDismissListener(object : FXHAWI.OnDismissListener {
                        override fun onDismiss() {
                            // Opening sets state 0 and dismissing sets state 1.
                            setState(1)
                        }
                    })
                    setOnSelectListener(object : FXHAWI.OnSelectListener {
                        override fun onSelected(event: FXHASZ) {
                            // Only month and day are shown, so a range like "03月05日- 03月07日" gives
                            // no year.
                            val startDate =
                                SimpleDateFormat("MM月dd日").format(event.startDayTime)
                            val endDate =
                                SimpleDateFormat("MM月dd日").format(event.endDayTime)
                            requireView().findViewById<TextView>(R.id.tvTimeShow).text =
                                "$startDate- $endDate"

                            // Each field of the event goes to the listener; listener must be set
                            // before a selection arrives, or the !! throws.
                            listener!!.startTimeSelected(event.startDayTime)
                            listener!!.endTimeSelected(event.endDayTime)
                            listener!!.isAllDaySelected(event.isAllDay)
                            listener!!.remindTypeSelected(event.remindType)
                            listener!!.remindHourSelected(event.remindHourTime)
                            listener!!.remindMinuteSelected(event.remindMineTime)
                            listener!!.repeatTypeSelected(event.repeatType)
                            listener!!.repeatContentSelected(event.repeatContent)

                        }
                    })
                }
                timeDialog!!.showDialog(childFragmentManager)
            }
        }
    }
}
