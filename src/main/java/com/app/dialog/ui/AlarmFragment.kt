/*
 * Shows the stored alarms in a list, lets the user add, edit and delete them, and keeps each
 * alarm's schedule in step with its enabled flag. Data flows from AlarmStore through
 * refreshAlarmList, which sorts the list, switches off alarms whose time has passed and hands the
 * list to AlarmListAdapter; toggleAlarm then schedules or cancels a changed alarm through
 * AlarmScheduler. Adding and editing open one of two editor activities, which receive this
 * fragment as their callback, and deleting goes through a confirm dialog into onAction.
 * selectedAlarm carries the alarm being worked on between these steps, so it must be set before
 * onAction or showAlarmEditor runs. A Handler loop started in onResume redraws the list every 60
 * ticks and is stopped in onDestroyView.
 */
package com.app.dialog.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qs.wifi.fxllzs.R
import com.umeng.analytics.MobclickAgent
import com.app.dialog.base.BaseFragment
import com.rentatra.jkffvxc.vnnbnb.alarmlist.AlarmListAdapter
import com.app.dialog.alarm.AddNormalAlarmActivity
import com.app.dialog.alarm.AlarmEditActivity
import com.app.dialog.alarm.model.Alarm
import util.loadInter
import util.loadNative
import app.module.schedule.common.dialog.ConfirmDialog
import app.alarm.core.feature.listener.AlarmCallback
import app.alarm.core.feature.listener.AlarmListener
import app.alarm.schedule.AlarmScheduler
import app.alarm.schedule.core.manager.AlarmStore
import app.alarm.core.feature.schedule.TimeHelper
import app.util.net.ClickBinder
import app.util.net.Prefs
import app.util.net.StatusBarUtil
import app.util.net.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

class AlarmFragment : BaseFragment(), AlarmListener, AlarmCallback {

    /**
     * The tick loop runs on this one Handler, so onResume and onDestroyView can stop it with
     * removeCallbacksAndMessages(null).
     */
    private val handler: Handler = Handler()
    private var tickCount: Int = 0
    private val refreshIntervalMs: Long = 1000

    /**
     * Holds the id, as a string, of the row the swipe listener last reported closed;
     * refreshSelectedId uses it to close that row.
     */
    private var selectedId: String? = null

    private var adapter: AlarmListAdapter? = null

    /**
     * This is the alarm being added, edited or deleted. It is set before an editor opens or the
     * delete is confirmed, and onAction reads it with !!.
     */
    private var selectedAlarm: Alarm? = null
    /**
     * Each refresh replaces this list with the store's list and sorts it before handing it to the
     * adapter, so adapter click positions index the same order.
     */
    private var alarms: ArrayList<Alarm> = arrayListOf()
    private val calendar = Calendar.getInstance()
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the self-reposting tick so it no longer touches the adapter once the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Seeds the tick counter; scheduleTick redraws when the counter is a multiple of 60.
        tickCount = TimeHelper.currentSecond()
        refreshAlarmList()
        // drop a tick loop left over from an earlier resume before starting a new one
        handler.removeCallbacksAndMessages(null)
        scheduleTick()
        requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.frame_alarm))

    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen closes any swiped-open row and collapses the add menu.
        refreshSelectedId()
        hideTypeViews()
    }

    override fun getLayoutId(): Int = 2131492956

    fun scheduleTick() {
        // The first call also redraws if the seed is already a multiple of 60. For example, a seed
        // of 45 gives the next redraw 15 ticks later, at 60, and then one every 60 ticks of
        // refreshIntervalMs (1000 ms).
        if (tickCount % 60 == 0) {
            adapter?.notifyDataSetChanged()
        }
        // Reposts itself for as long as the Handler keeps its callbacks, so only
        // removeCallbacksAndMessages ends the loop.
        handler.postDelayed({
            tickCount += 1
            scheduleTick()
        }, refreshIntervalMs)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showTypeViews() {
        requireView().findViewById<TextView>(R.id.tv_normal_alarm_clock_type).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_normal_alarm_clock_type).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_interval_alarm_clock_type).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_interval_alarm_clock_type).visibility = View.VISIBLE
        // Shows both type buttons and swaps the main button's image. hideTypeViews undoes this,
        // and the click handler decides which to call from the interval label's visibility.
        requireView().findViewById<ImageView>(R.id.bt_alarm).setImageDrawable(resources.getDrawable(2131558520, null))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun hideTypeViews() {
        requireView().findViewById<TextView>(R.id.tv_normal_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_normal_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_interval_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_interval_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.bt_alarm).setImageDrawable(resources.getDrawable(2131558519, null))
    }

    override fun onAction(status: String) {
        when (status) {
            "add_alarm" -> {
                refreshAlarmList()
                // The list is reloaded first, then the new alarm is scheduled, or cancelled if it
                // is disabled. This branch throws if selectedAlarm is null, and any other status
                // is ignored.
                toggleAlarm(selectedAlarm!!)
            }
            "delete_alarm" -> {
                // The alarm is marked disabled before toggleAlarm runs, so toggleAlarm takes its
                // cancel branch and clears the schedule of the alarm the dialog just removed.
                selectedAlarm!!.isEnabled = false
                refreshAlarmList()
                toggleAlarm(selectedAlarm!!)
            }
        }
    }

    override fun onRefresh() {

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        Prefs.put("alarmNative", true)
        StatusBarUtil.setTopPadding(requireActivity(), requireView().findViewById<LinearLayout>(R.id.rl_alarm_clock_top))
        StatusBarUtil.setLightMode(requireActivity(), true)
        requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter = AlarmListAdapter(this, requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).adapter = adapter
        val time: String = timeFormat.format(Date())
        // Weeks in this calendar start on Monday, and refreshAlarmList reuses the same instance to
        // get today's date.
        calendar.firstDayOfWeek = Calendar.MONDAY
        requireView().findViewById<ImageView>(R.id.bt_alarm).setOnClickListener {
            requireActivity().loadInter {
                refreshSelectedId()
                if (requireView().findViewById<TextView>(R.id.tv_interval_alarm_clock_type).visibility == View.VISIBLE) {
                    hideTypeViews()
                } else {
                    showTypeViews()
                }
            }

        }

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_normal_alarm_clock_type), object : ClickBinder.ClickListener {
            override fun onClick() {
                requireActivity().loadInter {
                    selectedAlarm = AlarmScheduler.createDefaultAlarm()
                    // Passes this fragment as the callback, so the editor's result comes back
                    // through onAlarmUpdated or onAction.
                    AddNormalAlarmActivity.launch(activity!!, selectedAlarm!!, this@AlarmFragment)
                    refreshSelectedId()
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_interval_alarm_clock_type), object : ClickBinder.ClickListener {
            override fun onClick() {
                requireActivity().loadInter {
                    selectedAlarm = AlarmScheduler.createDefaultAlarm()
                    AlarmEditActivity.launch(activity!!, selectedAlarm!!, this@AlarmFragment)
                    refreshSelectedId()
                }
            }
        })

        adapter?.addChildClickViewIds(R.id.iv_delete_alarm) // 按钮的id写到这里
        adapter?.addChildClickViewIds(R.id.iv_edit_alarm)
        adapter?.setOnItemChildClickListener { adapter, view, position ->

            this@AlarmFragment.adapter!!.viewBinder!!.closeLayout(alarms[position].id.toString())
            if (view.id == R.id.iv_delete_alarm) {
                requireActivity().loadInter {
                    MobclickAgent.onEvent(requireActivity(), "Delete_Alarm")
                    ConfirmDialog(requireActivity(), "", "是否删除该闹钟").apply {
                        setListener(object : ConfirmDialog.ConfirmListener {
                            override fun onConfirm() {
                                // Sets selectedAlarm only after the user confirms, so
                                // onAction("delete_alarm") disables and cancels this alarm.
                                selectedAlarm = alarms[position]
                                AlarmStore.removeAlarm(alarms[position])
                                onAction("delete_alarm")
                            }
                        })
                    }.show()

                }

            } else if (view.id == R.id.iv_edit_alarm) {
                requireActivity().loadInter {
                    selectedAlarm = alarms[position]
                    showAlarmEditor()
                }

            }
        }
        adapter?.setSwipeListener(object : AlarmListAdapter.OnSwipeListener {
            override fun onClosed(id: Int?) {
                selectedId = id.toString()
            }

        })
    }

    fun refreshAlarmList() {
        alarms = AlarmStore.getAlarms()
        // On the empty branch only the views switch over, and the adapter keeps whatever data it
        // held before.
        if (alarms.size <= 0) {
            requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_alarm_empty).visibility = View.VISIBLE

        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_alarm_empty).visibility = View.GONE

            // Uses Alarm's own ordering, and the loop below walks the alarms in that sorted order.
            Collections.sort(alarms)
            // The expiry pass runs only when getNextAlarmClockText() is empty.
            if (AlarmScheduler.getNextAlarmClockText().isEmpty()) {
                // today, also when the screen lived past midnight
                calendar.timeInMillis = System.currentTimeMillis()
                alarms.forEach {
                    if (it.type == 1) {
                        // A type 1 alarm with days equal to -1 is switched off and saved once its
                        // minute has come. For example, timeInMinutes 420 at current minute 421
                        // gives 420 <= 421, so the alarm is disabled.
                        if (it.days == -1 && it.isEnabled && it.timeInMinutes <= AlarmScheduler.currentMinuteOfDay()) {
                            it.isEnabled = false
                            AlarmStore.saveAlarm(it)
                        }
                    } else if (it.type == 2) {
                        // This gives minutes until the alarm: the time of day minus the current
                        // minute, plus daysBetween times 1440. java.util.Date takes the year minus
                        // 1900 and a 0-based month, which is why beginDateMonth is lowered by 1.
                        // For example, an alarm at 480 checked at 600 with a zero day term gives
                        // -120.
                        val totalDelta =
                            (it.timeInMinutes - AlarmScheduler.currentMinuteOfDay() + DateUtils.daysBetween(
                                Date(calendar[Calendar.YEAR] - 1900, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]),
                                Date(it.beginDateYear - 1900, it.beginDateMonth - 1, it.beginDateDay)
                            ) * 1440)
                        // Only an enabled alarm whose four delay fields are all zero or less and
                        // whose delta is zero or negative is switched off. A positive delay field
                        // keeps it on.
                        if (it.delayTimeMonth <= 0 && it.delayTimeDay <= 0 && it.delayTimeHour <= 0 && it.delayTimeMinutes <= 0
                            && it.isEnabled
                            && totalDelta <= 0
                        ) {
                            it.isEnabled = false
                            AlarmStore.saveAlarm(it)
                        }
                    }
                }
            }
            // Both calls are needed: setNewData hands over the sorted list, and
            // notifyDataSetChanged redraws it.
            adapter?.setNewData(alarms)
            adapter?.notifyDataSetChanged()
        }
    }

    fun refreshSelectedId() {
        if (!TextUtils.isEmpty(selectedId)) {
            // When no row has been recorded, nothing is closed. Otherwise the call throws if the
            // adapter or its viewBinder is null.
            adapter?.viewBinder!!.closeLayout(selectedId)
        }
    }

    override fun onAlarmUpdated(alarm: Alarm) {
        // The alarm is saved first, then scheduled or cancelled from its enabled flag, then the
        // list is redrawn.
        AlarmStore.saveAlarm(alarm)
        toggleAlarm(alarm)
        adapter?.notifyDataSetChanged()
    }

    fun showAlarmEditor() {
        // Picks the editor with the same split as toggleAlarm: type 1 opens
        // AddNormalAlarmActivity, and every other type opens AlarmEditActivity.
        if (selectedAlarm!!.type == 1) {
            AddNormalAlarmActivity.launch(activity!!, selectedAlarm!!, this)
        } else {
            AlarmEditActivity.launch(activity!!, selectedAlarm!!, this)

        }
    }

    /**
     * Type 1 uses the normal schedule. Every other type goes through scheduleIntervalAlarm.
     */
    fun toggleAlarm(alarm: Alarm) {
        // A disabled alarm is always cancelled, whatever its type.
        if (alarm.isEnabled) {
            if (alarm.type == 1) {
                AlarmScheduler.scheduleNextNormalAlarm(alarm, false)
            } else {
                AlarmScheduler.scheduleIntervalAlarm(alarm, false)

            }
        } else {
            AlarmScheduler.cancelAlarm(alarm)
        }
    }
}
