package com.app.dialog.alarm

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.alarm.schedule.AlarmScheduler
import app.alarm.schedule.core.manager.AlarmStore
import com.app.dialog.alarm.model.Alarm
import com.app.dialog.base.BaseActivity
import com.qs.wifi.fxllzs.R

/**
 * The ringing screen that AlarmReceiver opens with "alarm_id": shows the alarm's label and time,
 * plays its sound and vibrates when set, until a tap anywhere stops it. A repeating alarm is
 * scheduled for its next time; a one-shot alarm is switched off.
 */
class AlarmActivity : BaseActivity() {

    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    override fun getLayoutId(): Int = R.layout.activity_alarm

    override fun initView(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val alarm = AlarmStore.getAlarm(intent.getIntExtra("alarm_id", -1))
        // an alarm switched off (or deleted) since it was set neither rings nor sets another
        if (alarm == null || !alarm.isEnabled) {
            finish()
            return
        }
        findViewById<TextView>(R.id.alarm_ring_label).text = alarm.label
        findViewById<TextView>(R.id.alarm_ring_time).text = String.format("%02d:%02d", alarm.timeInMinutes / 60 % 24, alarm.timeInMinutes % 60)
        findViewById<View>(R.id.alarm_ring_stop).setOnClickListener {
            stopRinging()
            finish()
        }
        ring(alarm)
        scheduleNext(alarm)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopRinging()
    }

    private fun ring(alarm: Alarm) {
        try {
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
                setDataSource(this@AlarmActivity, Uri.parse(alarm.soundUri))
                isLooping = true
                setVolume(alarm.volume / 100f, alarm.volume / 100f)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // no playable sound under this uri: the screen and the vibration still show the alarm
            player?.release()
            player = null
        }
        if (alarm.isVibrate) {
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            val pattern = longArrayOf(0, 800, 800)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createWaveform(pattern, 0))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(pattern, 0)
            }
        }
    }

    private fun stopRinging() {
        player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        player = null
        vibrator?.cancel()
        vibrator = null
    }

    private fun scheduleNext(alarm: Alarm) {
        val repeating = if (alarm.type == 1) alarm.days > 0
        else alarm.delayTimeMonth > 0 || alarm.delayTimeDay > 0 || alarm.delayTimeHour > 0 || alarm.delayTimeMinutes > 0
        if (!repeating) {
            alarm.isEnabled = false
            AlarmStore.saveAlarm(alarm)
        } else if (alarm.type == 1) {
            AlarmScheduler.scheduleNextNormalAlarm(alarm, true)
        } else {
            AlarmScheduler.scheduleIntervalAlarm(alarm, true)
        }
    }
}
