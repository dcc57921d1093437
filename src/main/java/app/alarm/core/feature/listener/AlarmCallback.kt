package app.alarm.core.feature.listener

import com.app.dialog.alarm.model.Alarm

/**
 * Told when a row's switch turned an alarm on or off.
 */
interface AlarmCallback {
    fun onAlarmUpdated(alarm: Alarm)
}
