/*
 * Edits an interval alarm handed over through launch(), which parks the Alarm and an optional
 * listener in companion fields before starting the screen, so launch must run first or initData
 * fails on the unset lateinit. initData fills the time and delay pickers and the name, date and
 * vibrate views from that Alarm. After that, every picker change, the name and date dialogs and
 * the vibrate switch write back into the same object and refresh the countdown tip. Name and begin
 * date are also held in activity fields that the dialogs read and update. Nothing is stored until
 * the add button reaches saveAlarm, which saves and schedules the alarm, notifies the listener and
 * closes the screen.
 */
package com.app.dialog.alarm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.alarm.core.feature.listener.AlarmListener
import app.alarm.schedule.core.dialog.LabelManager
import app.alarm.schedule.feature.dialog.BeginDateDialog
import app.alarm.schedule.AlarmScheduler
import app.alarm.schedule.core.manager.AlarmStore
import util.loadFull
import util.loadInter
import app.util.net.ClickBinder
import app.util.net.StatusBarUtil
import com.app.dialog.alarm.model.Alarm
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar
import com.qs.wifi.fxllzs.R
import com.umeng.analytics.MobclickAgent
import com.app.dialog.base.BaseActivity

class AlarmEditActivity : BaseActivity() {

    /**
     * Fetched in initData; whether it exists and has vibration hardware decides if vibration can
     * be switched on, and onDestroy cancels it.
     */
    private var vibrator: Vibrator? = null
    /**
     * Both dialog references are kept so dismissDialogs can close whichever one is open before
     * another opens or the screen closes.
     */
    private var nameDialog: LabelManager? = null
    private var beginDateDialog: BeginDateDialog? = null
    /**
     * Name that saveAlarm writes into alarm.label; until then the alarm's own label is left
     * unchanged.
     */
    private var alarmName: String = ""
    private var alarmId: Int = 0
    /**
     * The begin date is copied from the alarm in initData and updated together with it by the date
     * dialog, which opens on these values.
     */
    private var beginYear: Int = 0
    private var beginMonth: Int = 0
    private var beginDay: Int = 0

    companion object {
        /**
         * Set only by launch(), like AddNormalAlarmActivity's: the interval alarm being edited.
         */
        private lateinit var alarm: Alarm

        /**
         * Told "add_alarm" after a save; when null, no one is notified.
         */
        private var finishCallback: AlarmListener? = null

        /**
         * Both values are static, so a second launch replaces the alarm and listener of any
         * earlier one.
         */
        fun launch(activity: Activity, alarm: Alarm, callback: AlarmListener?) {
            this.alarm = alarm
            this.finishCallback = callback
            activity.startActivity(Intent(activity, AlarmEditActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_interval_alarm

    override fun onDestroy() {
        super.onDestroy()
        // Stops any vibration still running on this service when the screen goes away.
        vibrator?.cancel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTopPadding(this, findViewById<LinearLayout>(R.id.add_interval_alarm_top))
        StatusBarUtil.setLightMode(this, true)
        findViewById<ImageView>(R.id.add_interval_alarm_back).setOnClickListener {
            // Open dialogs are closed before finishing so none outlives the activity; edits
            // already written into the alarm are not stored by this path.
            dismissDialogs()
            finish()
        }
        // Every picker writes straight into the alarm and redraws the tip.
        listOf(R.id.add_interval_alarm_picker_hours, R.id.add_interval_alarm_picker_minutes,
            R.id.add_interval_alarm_delay_month, R.id.add_interval_alarm_delay_day,
            R.id.add_interval_alarm_delay_hour, R.id.add_interval_alarm_delay_minute).forEach { id ->
            findViewById<NumberPicker>(id).setOnValueChangedListener { _, _, _ ->
                readPickers()
                updateTip()
            }
        }
        ClickBinder.bind(findViewById(R.id.add_interval_alarm_name), AlarmNameAction(this))
        ClickBinder.bind(findViewById(R.id.add_interval_alarm_begin_date), BeginDateAction(this))
        findViewById<TextView>(R.id.add_interval_alarm_shake_switch).setOnClickListener(ShakeSwitchListener(this))
        ClickBinder.bind(findViewById(R.id.add_interval_alarm_add), object : ClickBinder.ClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@AlarmEditActivity, "Add_Alarm")
                dismissDialogs()
                // saveAlarm runs from the lambda passed to loadFull, so the save happens only when
                // loadFull invokes it.
                loadFull { saveAlarm() }
            }
        })
    }

    override fun initData() {
        // An id of 0 marks an alarm not yet stored; any other id keeps its id and label.
        if (alarm.id == 0) {
            // A new interval alarm: the next free id, named after it, beginning today.
            alarmId = if (AlarmStore.getAlarms().size == 0) 1 else AlarmScheduler.getStoredAlarmId() + 1
            alarmName = "闹钟" + alarmId
            val calendar = Calendar.getInstance()
            alarm.beginDateYear = calendar.get(Calendar.YEAR)
            // Calendar months count from 0, so the +1 stores them as 1 to 12, e.g. March (2)
            // becomes 3.
            alarm.beginDateMonth = calendar.get(Calendar.MONTH) + 1
            alarm.beginDateDay = calendar.get(Calendar.DAY_OF_MONTH)
        } else {
            alarmId = alarm.id
            alarmName = alarm.label
        }
        beginYear = alarm.beginDateYear
        beginMonth = alarm.beginDateMonth
        beginDay = alarm.beginDateDay
        // timeInMinutes splits into hour and minute, e.g. 510 gives 8 and 30; the % 24 folds
        // values of 1440 or more into one day, so 1530 shows as 1 and 30.
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value = alarm.timeInMinutes / 60 % 24
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value = alarm.timeInMinutes % 60
        findViewById<NumberPicker>(R.id.add_interval_alarm_delay_month).value = alarm.delayTimeMonth
        findViewById<NumberPicker>(R.id.add_interval_alarm_delay_day).value = alarm.delayTimeDay
        findViewById<NumberPicker>(R.id.add_interval_alarm_delay_hour).value = alarm.delayTimeHour
        findViewById<NumberPicker>(R.id.add_interval_alarm_delay_minute).value = alarm.delayTimeMinutes
        // Reading the pickers back leaves the alarm holding the values they accepted, including
        // beginDateHour and beginDateMinute, before the tip is computed.
        readPickers()
        findViewById<TextView>(R.id.add_interval_alarm_name).text = alarmName
        // Shown as year-month-day without zero padding, so single-digit months and days appear as
        // one digit.
        findViewById<TextView>(R.id.add_interval_alarm_begin_date).text =
            beginYear.toString() + "-" + beginMonth.toString() + "-" + beginDay.toString()
        // Without a usable vibrator the switch stays off, as in the normal editor.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator == null || !vibrator!!.hasVibrator()) {
            alarm.isVibrate = false
        }
        // ShakeSwitchListener later decides the toggle from this text, so it must match
        // alarm.isVibrate here.
        findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = if (alarm.isVibrate) "开" else "关"
        updateTip()
    }

    /**
     * Copies all six pickers into the alarm, and the chosen time also becomes the begin hour and
     * minute; e.g. 7 and 45 give timeInMinutes 465.
     */
    private fun readPickers() {
        val hour = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value
        val minute = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value
        alarm.timeInMinutes = hour * 60 + minute
        alarm.beginDateHour = hour
        alarm.beginDateMinute = minute
        alarm.delayTimeMonth = findViewById<NumberPicker>(R.id.add_interval_alarm_delay_month).value
        alarm.delayTimeDay = findViewById<NumberPicker>(R.id.add_interval_alarm_delay_day).value
        alarm.delayTimeHour = findViewById<NumberPicker>(R.id.add_interval_alarm_delay_hour).value
        alarm.delayTimeMinutes = findViewById<NumberPicker>(R.id.add_interval_alarm_delay_minute).value
    }

    /**
     * The countdown is computed by AlarmScheduler from the alarm's current fields, so readPickers
     * or the date callback must update them first.
     */
    private fun updateTip() {
        findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
            "提示：距离响铃还有 " + AlarmScheduler.getTimeUntilNextInterval(alarm)
    }

    /**
     * Closes an open name or date dialog.
     */
    private fun dismissDialogs() {
        nameDialog?.dismiss()
        beginDateDialog?.dismiss()
    }

    /**
     * Stores the edited alarm as an enabled interval alarm (type 2) and schedules it.
     */
    private fun saveAlarm() {
        // Re-read so the stored values match the pickers even if no change event fired.
        readPickers()
        // Id and label come from the activity's fields, set in initData or by the name dialog.
        alarm.id = alarmId
        alarm.label = alarmName
        alarm.isEnabled = true
        alarm.type = 2
        AlarmStore.saveAlarm(alarm)
        AlarmScheduler.scheduleIntervalAlarm(alarm, false)
        finishCallback?.onAction("add_alarm")
        finish()
    }

    private class ShakeSwitchListener(
        private val activity: AlarmEditActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The toggle only happens once loadInter invokes this callback; the other
            // actions below wait the same way.
            activity.loadInter {
                val vibrator: Vibrator? = activity.vibrator
                if(vibrator != null && vibrator.hasVibrator()) {
                    // The new state follows the switch text rather than alarm.isVibrate: "开" turns
                    // vibration off, any other text turns it on.
                    if (activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text == "开") {
                        alarm.isVibrate = false
                        activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
                    } else {
                        alarm.isVibrate = true
                        activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "开"
                    }
                }
                else {
                    // Without a vibrator the switch is forced off, whatever its text.
                    alarm.isVibrate = false
                    activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
                }
            }
        }

    }

    private class AlarmNameAction(
        private val activity: AlarmEditActivity
    ) : ClickBinder.ClickListener {
        override fun onClick() {
            activity.loadInter {
                MobclickAgent.onEvent(activity, "Select_Alarm_Label")
                // Closing first keeps at most one of this screen's dialogs open and tracked at a
                // time.
                activity.dismissDialogs()

                // A fresh dialog is built on each click, starting from the current name.
                activity.nameDialog = LabelManager(activity, activity.alarmName)


                activity.nameDialog?.onLabel(object: LabelManager.OnLabelListener {
                    override fun onLabelSet(newName: String?) {
                        // A null or empty name keeps the previous one, but the view is redrawn
                        // either way.
                        if (!TextUtils.isEmpty(newName)) {
                            activity.alarmName = newName!!
                        }
                        activity.findViewById<TextView>(R.id.add_interval_alarm_name).text = activity.alarmName
                    }
                })
                activity.nameDialog?.show()
            }
        }
    }

    private class BeginDateAction(
        private val activity: AlarmEditActivity
    ) : ClickBinder.ClickListener {
        override fun onClick() {
            activity.loadInter {
                activity.dismissDialogs()
                // Opens on the date last chosen, or the one loaded in initData.
                activity.beginDateDialog = BeginDateDialog(activity, activity.beginYear, activity.beginMonth, activity.beginDay)

                activity.beginDateDialog?.setCallback(object: BeginDateDialog.Callback {
                    override fun onDateSet(year: Int, month: Int, day: Int) {
                        activity.beginYear = year
                        activity.beginMonth = month
                        activity.beginDay = day
                        // Both the activity's copy and the alarm change, so a reopened dialog and
                        // the saved alarm agree.
                        alarm.beginDateYear = activity.beginYear
                        alarm.beginDateMonth = activity.beginMonth
                        alarm.beginDateDay = activity.beginDay
                        activity.findViewById<TextView>(R.id.add_interval_alarm_begin_date).text =
                            activity.beginYear.toString() + "-" + activity.beginMonth.toString() + "-" + activity.beginDay.toString()
                        // Same text as updateTip, recomputed now that the alarm's begin date has
                        // changed.
                        activity.findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
                            "提示：距离响铃还有 " + AlarmScheduler.getTimeUntilNextInterval(alarm)
                    }
                })
                activity.beginDateDialog?.show()
            }

        }
    }
}
