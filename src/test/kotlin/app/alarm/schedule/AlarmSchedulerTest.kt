package app.alarm.schedule

import android.app.AlarmManager
import android.content.Context
import app.util.net.DateUtils
import com.app.dialog.alarm.model.Alarm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {

    private val alarmManager = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** The minute now, plus [minutes], on the wall clock. */
    private fun minuteFromNow(minutes: Int): Calendar = Calendar.getInstance().apply {
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.MINUTE, minutes)
    }

    private fun assertTrigger(expected: Calendar) {
        val trigger = shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtTime
        assertEquals(expected.time.toString(), true, abs(trigger - expected.timeInMillis) < 2000)
    }

    private fun weekdayBit(calendar: Calendar) = 1 shl ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7)

    @Test
    fun normalAlarmRingsOnItsNextWeekday() {
        val now = minuteFromNow(0)
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        // only tomorrow's weekday: tomorrow at this minute
        val tomorrow = minuteFromNow(24 * 60)
        AlarmScheduler.scheduleNextNormalAlarm(Alarm(id = 1, timeInMinutes = minute, days = weekdayBit(tomorrow)), false)
        assertTrigger(tomorrow)
        // only today's weekday, its minute not ahead of now: the same weekday next week
        AlarmScheduler.cancelAlarm(Alarm(id = 1))
        AlarmScheduler.scheduleNextNormalAlarm(Alarm(id = 2, timeInMinutes = minute, days = weekdayBit(now)), false)
        assertTrigger(minuteFromNow(7 * 24 * 60))
    }

    private fun intervalAlarm(begin: Calendar, hours: Int) = Alarm(id = 3, type = 2, delayTimeHour = hours,
        timeInMinutes = begin.get(Calendar.HOUR_OF_DAY) * 60 + begin.get(Calendar.MINUTE),
        beginDateYear = begin.get(Calendar.YEAR), beginDateMonth = begin.get(Calendar.MONTH) + 1,
        beginDateDay = begin.get(Calendar.DAY_OF_MONTH), beginDateHour = begin.get(Calendar.HOUR_OF_DAY),
        beginDateMinute = begin.get(Calendar.MINUTE))

    @Test
    fun intervalAlarmRingsAtItsBeginThenEveryInterval() {
        // begins in 20 minutes, every 2 hours: first at the begin time
        AlarmScheduler.scheduleIntervalAlarm(intervalAlarm(minuteFromNow(20), 2), false)
        assertTrigger(minuteFromNow(20))
        // begins in 23 hours, every hour: first at the begin time, not an hour before it
        AlarmScheduler.scheduleIntervalAlarm(intervalAlarm(minuteFromNow(23 * 60), 1), false)
        assertTrigger(minuteFromNow(23 * 60))
        // begins in 25 hours: too far ahead, nothing is set
        AlarmScheduler.cancelAlarm(Alarm(id = 3))
        assertEquals("", AlarmScheduler.scheduleIntervalAlarm(intervalAlarm(minuteFromNow(25 * 60), 1), false))
        assertEquals(null, shadowOf(alarmManager).peekNextScheduledAlarm())
        // began two days and 10 minutes ago, every hour: in 50 minutes
        AlarmScheduler.scheduleIntervalAlarm(intervalAlarm(minuteFromNow(-2 * 24 * 60 - 10), 1), false)
        assertTrigger(minuteFromNow(50))
    }

    @Test
    fun intervalAlarmTipCountsTheDaysOfEachMonth() {
        // begins on 1 February and on 1 March of next year: one of the two months differs from this one in length
        for (month in listOf(Calendar.FEBRUARY, Calendar.MARCH)) {
            val begin = Calendar.getInstance().apply { add(Calendar.YEAR, 1); set(Calendar.MONTH, month); set(Calendar.DAY_OF_MONTH, 1) }
            val alarm = intervalAlarm(begin, 0)
            val days = DateUtils.daysFromToday(begin.time).toInt()
            assertEquals(AlarmScheduler.formatMinutes(alarm.timeInMinutes - AlarmScheduler.currentMinuteOfDay() + days * 1440),
                AlarmScheduler.getTimeUntilNextInterval(alarm))
        }
    }
}
