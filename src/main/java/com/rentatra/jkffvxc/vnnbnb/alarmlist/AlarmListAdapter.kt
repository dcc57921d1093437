/*
 * Binds each Alarm to a swipeable list row. It formats the time of day, describes the repeat or
 * interval schedule, colours the row by its enabled state and shows countdown text that it gets
 * from AlarmScheduler. A ViewBinderHelper keyed by alarm id lets only one row stay open at a time.
 * Closing a row reports its id through the optional OnSwipeListener given to setSwipeListener. The
 * enable switch does its work inside a lambda passed to activity.loadInter. That lambda copies the
 * checkbox state into the alarm and passes the alarm to the AlarmCallback for most day codes.
 */
package com.rentatra.jkffvxc.vnnbnb.alarmlist

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import app.alarm.schedule.AlarmScheduler
import app.alarm.core.feature.listener.AlarmCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.app.dialog.alarm.R
import com.app.dialog.alarm.model.Alarm
import com.chauthai.swipereveallayout.ViewBinderHelper
import util.loadInter

class AlarmListAdapter(val toggleAlarmInterface: AlarmCallback, var activity: FragmentActivity): BaseQuickAdapter<Alarm, BaseViewHolder>(R.layout.item_alarm) {

    /**
     * Lets the host react when a row's swipe panel closes; id is the id of the closed alarm.
     */
    interface OnSwipeListener {
        fun onClosed(id: Int?)
    }
    var viewBinder: ViewBinderHelper? = ViewBinderHelper()
    init {
        // With open-only-one set, opening one row's swipe panel closes any other row that is open.
        viewBinder!!.setOpenOnlyOne(true)
    }
    private var swipeListener: OnSwipeListener? = null
    fun setSwipeListener(listener: OnSwipeListener) {
        swipeListener = listener
    }


    @SuppressLint("SetTextI18n", "ClickableViewAccessibility", "NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: Alarm) {
        // Binding under the alarm id rather than the position lets the helper restore each row's
        // open or closed state when views are recycled.
        viewBinder!!.bind(holder.getView(R.id.swipeLayout), item.id.toString())
        holder.setText(R.id.tvTitle, item.label)
        // Wraps minutes of the day into HH:mm; for example, 1430 minutes is 85800 seconds,
        // 85800/3600 % 24 = 23 and 85800/60 % 60 = 50, so the row shows "23:50".
        val totalSeconds = item.timeInMinutes * 60
        val hours = (totalSeconds / 3600 % 24)
        val minutes = (totalSeconds / 60 % 60)
        val time = String.format("%02d:%02d", hours, minutes)
        holder.setText(R.id.tvTime,time)

        // Type 1 alarms show a weekday repeat label. Other alarms show an interval built only from
        // the non-zero month, day, hour and minute parts, so 1 day and 30 minutes gives "间隔1天30分".
        // When every part is zero the row shows "一次闹钟".
        if (item.type == 1) {
            holder.setText(R.id.tvSchedule, AlarmScheduler.getRepeatLabel(item.days))
        } else {
            if (item.delayTimeMonth > 0 || item.delayTimeDay > 0 || item.delayTimeHour > 0 || item.delayTimeMinutes > 0) {
                var label = "间隔" + (if (item.delayTimeMonth > 0) "${item.delayTimeMonth}月" else "")
                label = label + (if (item.delayTimeDay > 0) "${item.delayTimeDay}天" else "")
                label = label + (if (item.delayTimeHour > 0) "${item.delayTimeHour}时" else "")
                label = label + (if (item.delayTimeMinutes > 0) "${item.delayTimeMinutes}分" else "")
                holder.setText(R.id.tvSchedule, label)
            } else {
                holder.setText(R.id.tvSchedule, "一次闹钟")
            }
        }

        // Enabled rows use full colours and show a countdown; disabled rows use the same hues at
        // 0x60 alpha and hide the countdown.
        if (item.isEnabled) {
            holder.setTextColor(R.id.tvTime, Color.parseColor("#2271F2"))
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tvSchedule, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tvShowTime, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tvTime1, Color.parseColor("#999999"))
            holder.setBackgroundResource(R.id.tvTime1, R.drawable.line10)

            if (item.type == 1) {
                // A type 1 alarm with days of -1 whose minute of the day has already passed shows
                // "已经响铃" instead of a countdown.
                if (item.days == -1) {
                    if (item.timeInMinutes <= AlarmScheduler.currentMinuteOfDay()) {
                        holder.setVisible(R.id.tvShowTime, true)
                        holder.setText(R.id.tvShowTime, "已经响铃")
                    } else {
                        holder.setVisible(R.id.tvShowTime, true)
                        holder.setText(R.id.tvShowTime, AlarmScheduler.scheduleNextNormalAlarm(item, false) + "后响铃")
                    }
                } else {
                    holder.setVisible(R.id.tvShowTime, true)
                    holder.setText(R.id.tvShowTime, AlarmScheduler.scheduleNextNormalAlarm(item, false) + "后响铃")
                }
            } else {
                // An alarm that is not type 1 gets a countdown only when some interval part is
                // set; otherwise the countdown is hidden.
                if (item.delayTimeMonth > 0 || item.delayTimeDay > 0 || item.delayTimeHour > 0 || item.delayTimeMinutes > 0) {
                    holder.setVisible(R.id.tvShowTime, true)
                    holder.setText(R.id.tvShowTime, AlarmScheduler.scheduleIntervalAlarm(item, false) + "后响铃")
                } else {
                    holder.setVisible(R.id.tvShowTime, false)
                }
            }
        } else {
            holder.setTextColor(R.id.tvTime, Color.parseColor("#602271F2"))
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#60999999"))
            holder.setTextColor(R.id.tvSchedule, Color.parseColor("#60999999"))
            holder.setVisible(R.id.tvShowTime, false)
            holder.setTextColor(R.id.tvTime1, Color.parseColor("#60999999"))
            holder.setBackgroundResource(R.id.tvTime1, R.drawable.line14)
        }

        val aSwitch: CheckBox = holder.getView(R.id.aSwitch)
        aSwitch.isChecked = item.isEnabled
        // Everything below runs inside the lambda given to activity.loadInter, so the alarm
        // changes only when that lambda runs.
        aSwitch.setOnClickListener {
            activity.loadInter {
                notifyDataSetChanged()
                item.isEnabled = aSwitch.isChecked
                // Positive day codes go straight to the callback. For -1, a time already past
                // today becomes -2 before scheduleNextNormalAlarm is called, and -2 itself goes
                // straight to the callback.
                if(item.days > 0) {
                    toggleAlarmInterface.onAlarmUpdated(item)
                } else {
                    if (item.days == -1) {
                        if(item.timeInMinutes <= AlarmScheduler.currentMinuteOfDay()) {
                            item.days = -2
                        }
                        AlarmScheduler.scheduleNextNormalAlarm(item, false)
                        toggleAlarmInterface.onAlarmUpdated(item)
                    } else if(item.days == -2) {
                        toggleAlarmInterface.onAlarmUpdated(item)
                    } else {
                        // For any other day code, such as 0, switching on only unchecks the box
                        // again and notifies nobody; switching off is reported.
                        if (aSwitch.isChecked) {
                            aSwitch.isChecked = false
                        } else {
                            toggleAlarmInterface.onAlarmUpdated(item)
                        }
                    }
                }
            }
        }

        val swipeLayout: SwipeRevealLayout = holder.getView(R.id.swipeLayout)
        swipeLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            // Closing the swipe row, not opening it, reports the item id to the swipe listener.
            override fun onClosed(view: SwipeRevealLayout) {
                swipeListener?.let {
                    it.onClosed(item.id)
                }
            }
            override fun onOpened(view: SwipeRevealLayout) {
            }

            override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {
            }
        })
    }
}
