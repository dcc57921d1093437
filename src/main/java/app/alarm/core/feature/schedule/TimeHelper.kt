package app.alarm.core.feature.schedule

import java.util.Calendar
import java.util.TimeZone

/**
 * Clock helpers of the alarm screens; seconds here are local wall-clock seconds.
 */
object TimeHelper {

    /** The second of the current minute: the list redraws when the count reaches the next minute. */
    fun currentSecond(): Int = Calendar.getInstance().get(Calendar.SECOND)

    /** Seconds since the epoch on the local clock, so that `/ 3600 % 24` is the local hour. */
    fun currentEpochSeconds(): Int {
        val now = System.currentTimeMillis()
        return ((now + TimeZone.getDefault().getOffset(now)) / 1000).toInt()
    }

    /** "HH:mm" of the time of day in [seconds]. */
    fun formatClock(seconds: Int): String = String.format("%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60)
}
