package app.alarm.core.feature.listener

/**
 * Told when an alarm editor has saved ("add_alarm") or an alarm was deleted ("delete_alarm").
 */
interface AlarmListener {
    fun onAction(status: String)
    fun onRefresh()
}
