package app.alarm.schedule.core.manager

import app.alarm.schedule.AlarmScheduler
import app.util.net.Prefs
import com.app.dialog.alarm.model.Alarm
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved alarms, kept as one JSON list in the prefs so they outlast a restart.
 */
object AlarmStore {

    private const val KEY = "alarm_list"

    fun getAlarms(): ArrayList<Alarm> {
        val json = Prefs.getString(KEY)
        if (json.isEmpty()) {
            return arrayListOf()
        }
        return Gson().fromJson(json, object : TypeToken<ArrayList<Alarm>>() {}.type)
    }

    /**
     * Replaces the alarm with the same id, or adds it; a new id is kept as the last one used.
     */
    fun saveAlarm(alarm: Alarm) {
        val alarms = getAlarms()
        val index = alarms.indexOfFirst { it.id == alarm.id }
        if (index >= 0) {
            alarms[index] = alarm
        } else {
            alarms.add(alarm)
            AlarmScheduler.setAlarmId(alarm.id)
        }
        save(alarms)
    }

    fun removeAlarm(alarm: Alarm) {
        val alarms = getAlarms()
        alarms.removeAll { it.id == alarm.id }
        save(alarms)
    }

    fun getAlarm(id: Int): Alarm? = getAlarms().firstOrNull { it.id == id }

    private fun save(alarms: List<Alarm>) {
        Prefs.putString(KEY, Gson().toJson(alarms))
    }
}
