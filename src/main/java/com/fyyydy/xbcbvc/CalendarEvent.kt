package com.fyyydy.xbcbvc

/** A picked time span with its all-day, remind and repeat settings, as ScheduleTimeDialog returns it. */
class CalendarEvent {
    var startDayTime: Long = 0L
    var endDayTime: Long = 0L
    var isAllDay: Boolean = true
    var remindType: Int? = 0
    var remindHourTime: String? = "09"
    var remindMineTime: String? = "00"
    var repeatType: Int = 0
    var repeatContent: String = "无"
}
