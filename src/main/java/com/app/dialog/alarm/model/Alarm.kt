package com.app.dialog.alarm.model

/**
 * One alarm. type 1 is a normal alarm: [days] is a weekday mask with bit 0 as Monday, or -1/-2
 * for a one-shot alarm today/tomorrow. type 2 is an interval alarm: it starts on the begin date
 * and repeats every delayTime* (a month counts as 30 days); with no interval it rings once.
 * Alarms sort by their minute of the day.
 */
data class Alarm(
    var id: Int = 0,
    var timeInMinutes: Int = 0,
    var days: Int = 0,
    var isEnabled: Boolean = true,
    var soundTitle: String = "",
    var soundUri: String = "",
    var label: String = "",
    var volume: Int = 100,
    var snoozeMinutes: Int = 10,
    var isVibrate: Boolean = true,
    var type: Int = 1,
    var delayTimeMonth: Int = 0,
    var delayTimeDay: Int = 0,
    var delayTimeHour: Int = 0,
    var delayTimeMinutes: Int = 0,
    var beginDateYear: Int = 0,
    var beginDateMonth: Int = 0,
    var beginDateDay: Int = 0,
    var beginDateHour: Int = 0,
    var beginDateMinute: Int = 0
) : Comparable<Alarm> {

    override fun compareTo(other: Alarm): Int = timeInMinutes.compareTo(other.timeInMinutes)
}
