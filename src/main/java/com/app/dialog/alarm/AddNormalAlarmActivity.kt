/*
 * Lets the user create a new alarm or edit an existing one, then schedules and stores it. A caller
 * passes the Alarm and an optional listener through launch, which keeps both in static fields for
 * the activity to read. initView wires the pickers, label, vibrate switch, day buttons and save
 * button, and initData fills them from the alarm. Each control writes hour, minute, days and the
 * other fields back into that same Alarm and refreshes the countdown tip. The save button ends in
 * saveAlarm, which schedules and persists the alarm, notifies the listener and closes the screen.
 */
package com.app.dialog.alarm

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.app.dialog.alarm.model.Alarm
import com.app.dialog.base.BaseActivity
import util.loadFull
import util.loadInter
import util.loadNative
import app.alarm.schedule.core.dialog.LabelManager
import app.alarm.core.feature.listener.AlarmListener
import app.alarm.schedule.AlarmScheduler
import app.alarm.schedule.core.manager.AlarmStore
import app.util.net.ClickBinder
import app.util.net.Prefs
import app.util.net.StatusBarUtil
import com.qs.wifi.fxllzs.R
import com.shawnlin.numberpicker.NumberPicker
import com.umeng.analytics.MobclickAgent
import kotlin.math.pow

class AddNormalAlarmActivity : BaseActivity(), PopupWindow.OnDismissListener {

    /**
     * Set only by updateVibrateSwitch; until then it is null and the vibrate switch falls back to
     * "关".
     */
    private var vibrator: Vibrator? = null
    private var labelManager: LabelManager? = null
    private var dialog: Dialog? = null
    private var soundUri: String = ""
    private var soundTitle: String = ""
    /**
     * Id the alarm will be saved under: the next free id for a new alarm, or the alarm's own id
     * when editing.
     */
    private var alarmId: Int = 0
    private var label: String = ""
    /**
     * Either a weekday bit mask (greater than 0) or one of the negative one-shot values; 0 appears
     * only briefly before it is re-derived.
     */
    private var days: Int = 0
    private var hour: Int = 0
    private var minute: Int = 0
    private var volume: Int = 0

    companion object {
        /**
         * Read by every method here, so launch must run before the activity starts; otherwise the
         * lateinit property throws on first access. Every edit writes into the caller's own Alarm
         * object, before any save.
         */
        private lateinit var alarm: Alarm

        private var finishCallback: AlarmListener? = null

        /**
         * A second call replaces both static values, so only the most recent caller's alarm and
         * listener are used.
         */
        fun launch(activity: Activity, alarm: Alarm, callback: AlarmListener?) {
            this.alarm = alarm
            this.finishCallback = callback
            val intent = Intent(activity, AddNormalAlarmActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Stops any vibration started through this Vibrator so it does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (vibrator != null) {
            vibrator!!.cancel()
        }
    }

    override fun getLayoutId(): Int = 2131492896

    /**
     * Called when a PopupWindow reporting to this activity is dismissed, and closes any open
     * dialogs.
     */
    override fun onDismiss() = dismissDialogs()

    override fun onPause() = super.onPause()

    /**
     * Runs before initData, which relies on hour and minute being set here.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        Prefs.put("isFirst", true)
        Prefs.put("alarmNative", true)

        val topLayout: LinearLayout = findViewById(R.id.add_normal_alarm_top)
        StatusBarUtil.setTopPadding(this, topLayout)

        StatusBarUtil.setLightMode(this, true)
        
        // Splits the stored minute of day, for example 450 gives hour 7 and minute 30.
        hour = alarm.timeInMinutes / 60
        minute = alarm.timeInMinutes % 60

        val backBtn: ImageView = findViewById(R.id.add_normal_alarm_back)
        backBtn.setOnClickListener {
            MobclickAgent.onEvent(this, "Back_Alarm")
            dismissDialogs()
            finish()
        }

        val hourPicker: NumberPicker = findViewById(R.id.add_normal_alarm_picker_hours)
        // Reads both pickers again because scrolling either one changes the total; the minute
        // picker listener below repeats the same steps.
        hourPicker.setOnScrollListener { picker, scrollState ->
            hour = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).value
            minute = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).value
            // days > 0 is a weekday bitmask. Otherwise it is -1 when the total is greater than
            // AlarmScheduler.currentMinuteOfDay(), and -2 when it is not.
            if (days <= 0) {
                days = if (hour * 60 + minute > AlarmScheduler.currentMinuteOfDay()) -1 else -2
            }
            // Writing days and time into the alarm before getTimeUntilNext makes the tip reflect
            // the unsaved choice.
            alarm.days = days
            alarm.timeInMinutes = hour * 60 + minute
            val timeTip: TextView = findViewById(R.id.add_normal_alarm_time_tip)
            timeTip.text = "提示：距离响铃还有 ${AlarmScheduler.getTimeUntilNext(alarm)}"
        }

        val minutePicker: NumberPicker = findViewById(R.id.add_normal_alarm_picker_minutes)
        minutePicker.setOnScrollListener { picker, scrollState ->
            hour = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).value
            minute = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).value
            if (days <= 0) {
                days = if (hour * 60 + minute > AlarmScheduler.currentMinuteOfDay()) -1 else -2
            }
            alarm.days = days
            alarm.timeInMinutes = hour * 60 + minute
            val timeTip: TextView = findViewById(R.id.add_normal_alarm_time_tip)
            timeTip.text = "提示：距离响铃还有 ${AlarmScheduler.getTimeUntilNext(alarm)}"
        }

        val labelView: TextView = findViewById(R.id.add_normal_alarm_name)
        ClickBinder.bind(labelView, object : ClickBinder.ClickListener {
            override fun onClick() {
                loadInter {
                    MobclickAgent.onEvent(this@AddNormalAlarmActivity, "Select_Alarm_Label")
                    dismissDialogs()
                    labelManager = LabelManager(this@AddNormalAlarmActivity, label)
                    labelManager?.onLabel(object : LabelManager.OnLabelListener {
                        // A null or empty result keeps the previous label, but the text view is
                        // refreshed either way.
                        override fun onLabelSet(string: String?) {
                            if (!TextUtils.isEmpty(string)) {
                                label = string!!
                            }
                            val nameTv: TextView = findViewById(R.id.add_normal_alarm_name)
                            nameTv.text = label
                        }
                    })
                    labelManager?.show()
                }
            }
        })

        val shakeSwitch: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
        shakeSwitch.setOnClickListener {
            loadInter {
                // With no Vibrator service, or one without hardware, each tap forces vibration off
                // instead of toggling it.
                vibrator?.let { v ->
                    if (v.hasVibrator()) {
                        val switchTv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                        // The current on or off state is read from the switch's text, so that text
                        // must stay exactly "开" or "关".
                        if (switchTv.text == "开") {
                            alarm.isVibrate = false
                            val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                            tv.text = "关"
                        } else {
                            alarm.isVibrate = true
                            val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                            tv.text = "开"
                        }
                    } else {
                        alarm.isVibrate = false
                        val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                        tv.text = "关"
                    }
                } ?: run {
                    alarm.isVibrate = false
                    val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                    tv.text = "关"
                }
            }
        }

        val addBtn: TextView = findViewById(R.id.add_normal_alarm_add)
        ClickBinder.bind(addBtn, object : ClickBinder.ClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@AddNormalAlarmActivity, "Add_Alarm")
                dismissDialogs()
                // The button routes through onAction, which passes only "addAlarm" on to
                // saveAlarmLater.
                onAction("addAlarm")
            }
        })

        val layout: LinearLayout = findViewById(R.id.ll_add_normal_alarm)
        // A tap anywhere on this layout closes open dialogs.
        layout.setOnClickListener { dismissDialogs() }
    }

    /**
     * Copies the working fields into the alarm, schedules it, then saves it; the listener hears
     * "add_alarm" only after both steps.
     */
    fun saveAlarm() {
        if (days <= 0) {
            days = if (hour * 60 + minute > AlarmScheduler.currentMinuteOfDay()) -1 else -2
        }
        if (alarm.id == 0) {
            // A copy is used, so the alarm itself still has id 0 when the cancel request for the
            // new id is sent.
            AlarmScheduler.cancelAlarm(alarm.copy(id = alarmId))
        }
        alarm.id = alarmId
        alarm.timeInMinutes = hour * 60 + minute
        alarm.days = days
        alarm.isEnabled = true
        alarm.label = label
        alarm.soundTitle = soundTitle
        alarm.soundUri = soundUri
        alarm.volume = volume
        // Every alarm saved from this screen is given type 1.
        alarm.type = 1
        AlarmScheduler.scheduleNextNormalAlarm(alarm, false)
        AlarmStore.saveAlarm(alarm)
        finishCallback?.onAction("add_alarm")
        finish()
    }

    /**
     * Both references may be null; each dismiss call is skipped safely through the null check.
     */
    fun dismissDialogs() {
        labelManager?.dismiss()
        dialog?.dismiss()
    }

    /**
     * Also fills the vibrator field that the shake switch and onDestroy use.
     */
    fun updateVibrateSwitch() {
        // getSystemService can return null, which the nullable cast accepts and the let or run
        // below handles.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.let { v ->
            if (v.hasVibrator()) {
                // a new alarm vibrates; an edited one keeps its own setting
                if (alarm.id == 0) alarm.isVibrate = true
                val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                tv.text = if (alarm.isVibrate) "开" else "关"
            } else {
                alarm.isVibrate = false
                val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
                tv.text = "关"
            }
        } ?: run {
            alarm.isVibrate = false
            val tv: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
            tv.text = "关"
        }
    }

    override fun initData() {
        // The pickers are set from the alarm directly, matching the hour and minute that initView
        // already derived.
        val hourPicker: NumberPicker = findViewById(R.id.add_normal_alarm_picker_hours)
        hourPicker.value = alarm.timeInMinutes / 60
        val minutePicker: NumberPicker = findViewById(R.id.add_normal_alarm_picker_minutes)
        minutePicker.value = alarm.timeInMinutes % 60
        
        if (alarm.id == 0) {
            // A new alarm gets id 1 when AlarmStore.getAlarms() is empty, otherwise the stored id + 1.
            // Its default label is "闹钟" followed by that id.
            alarmId = if (AlarmStore.getAlarms().size == 0) 1 else AlarmScheduler.getStoredAlarmId() + 1
            label = "闹钟" + alarmId
            days = 0
            // Sound and volume come from the default alarm when one exists; otherwise the passed
            // alarm's own values are kept.
            AlarmScheduler.createDefaultAlarm()?.let { defaultAlarm ->
                soundTitle = defaultAlarm.soundTitle
                soundUri = defaultAlarm.soundUri
                volume = defaultAlarm.volume
            } ?: run {
                soundTitle = alarm.soundTitle
                soundUri = alarm.soundUri
                volume = alarm.volume
            }
        } else {
            // Editing keeps every stored field; only the vibrate switch text is set here, and
            // updateVibrateSwitch may still override it.
            alarmId = alarm.id
            days = alarm.days
            label = alarm.label
            soundTitle = alarm.soundTitle
            soundUri = alarm.soundUri
            volume = alarm.volume
            val shakeSwitch: TextView = findViewById(R.id.add_normal_alarm_shake_switch)
            shakeSwitch.text = if (alarm.isVibrate) "开" else "关"
        }

        // Runs after the edit branch: without vibration hardware the switch is turned off.
        updateVibrateSwitch()
        
        // Example: a time of 450 with currentMinuteOfDay at 600 is not later, so days becomes -2.
        if (days <= 0) {
            days = if (hour * 60 + minute > AlarmScheduler.currentMinuteOfDay()) -1 else -2
        }
        alarm.days = days
        alarm.timeInMinutes = hour * 60 + minute
        
        val timeTip: TextView = findViewById(R.id.add_normal_alarm_time_tip)
        timeTip.text = "提示：距离响铃还有 ${AlarmScheduler.getTimeUntilNext(alarm)}"
        
        val nameTv: TextView = findViewById(R.id.add_normal_alarm_name)
        nameTv.text = label
        
        // Must run after days is settled above, because the buttons' checked state is read from
        // it.
        showDayButtons()
        
        val frame: FrameLayout = findViewById(R.id.add_normal_alarm_add_frame)
        loadNative(frame)
    }

    @SuppressLint("CheckResult")
    fun onAction(action: String?) {
        if (action != null && action == "addAlarm") {
            saveAlarmLater()
        }
    }

    /**
     * Each call appends seven new views to the holder without clearing it first.
     */
    fun showDayButtons() {
        // Shadows the days field, so the mask below is always read as this.days. getWeekDays() must
        // return at least seven entries.
        val days: List<String> = AlarmScheduler.getWeekDays()
        Log.e("alarm day", days.toString())
        // Index 0 to 6 maps to bit values 1, 2, 4 and so on up to 64.
        listOf(0, 1, 2, 3, 4, 5, 6).forEach { index ->
            // Each weekday is one bit of the days mask
            val powValue: Int = 2.0.pow(index).toInt()
            Log.e("alarm pow", powValue.toString())
            val dayView = layoutInflater.inflate(2131492909, 
                findViewById<LinearLayout>(R.id.add_normal_alarm_days_holder), false) as TextView
            Log.e("alarm dayText", days[index])
            dayView.text = days[index]
            // The greater-than-0 guard matters because the negative values have many bits set; -1
            // and any power of two is nonzero, which would mark every day checked.
            val isChecked: Boolean = this.days > 0 && (this.days and powValue) != 0
            Log.e("alarm check", isChecked.toString())
            dayView.background = AlarmScheduler.getDayBackground(this, isChecked)
            dayView.setTextColor(resources.getColor(if (isChecked) 2131099960 else 2131099716))
            
            dayView.setOnClickListener {
                loadInter {
                    var checked: Boolean = false
                    // Reset to 0 for the same reason: with -2, 4 and -2 gives 4, so without the
                    // reset the index 2 day would look already set and a tap would clear it.
                    if (this.days < 0) {
                        this.days = 0
                    }
                    // checked is true when the bit was clear, so a tap sets it; otherwise the tap
                    // clears it.
                    checked = (this.days and powValue) == 0
                    this.days = if (checked) {
                        AlarmScheduler.combineBits(this.days, powValue)
                    } else {
                        AlarmScheduler.clearBits(this.days, powValue)
                    }
                    dayView.background = AlarmScheduler.getDayBackground(this, checked)
                    dayView.setTextColor(resources.getColor(if (checked) 2131099960 else 2131099716))
                    
                    // Clearing the last set day leaves 0, which falls back to a one-shot value
                    // chosen from the current time.
                    if (this.days <= 0) {
                        this.days = if (hour * 60 + minute > AlarmScheduler.currentMinuteOfDay()) -1 else -2
                    }
                    alarm.days = this.days
                    alarm.timeInMinutes = hour * 60 + minute
                    
                    val timeTip: TextView = findViewById(R.id.add_normal_alarm_time_tip)
                    timeTip.text = "提示：距离响铃还有 ${AlarmScheduler.getTimeUntilNext(alarm)}"
                }
            }
            
            val daysHolder: LinearLayout = findViewById(R.id.add_normal_alarm_days_holder)
            daysHolder.addView(dayView)
        }
    }

    fun saveAlarmLater() {
        // saveAlarm runs only if loadFull invokes this block.
        loadFull {
            saveAlarm()
        }
    }
}
