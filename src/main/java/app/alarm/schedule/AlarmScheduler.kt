/*
 * Schedules alarms for the Alarm model through the system AlarmManager and builds the Chinese text
 * shown about them. Each next-ring delay is worked out in minutes from the current local minute of
 * day. It comes either from a weekday bit mask (bit 0 is Monday, bit 6 Sunday, with -1 and -2
 * marking a non-repeating alarm for today or tomorrow) or from a repeat interval counted from a
 * begin date. scheduleAlarmClock then turns that delay into an absolute trigger time. The weekDays
 * and dayBits lists are filled once in init and shared by the label and next-alarm text; small
 * helpers keep an id, the last config as JSON and style settings in Prefs.
 */
package app.alarm.schedule

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.util.Log
import android.widget.Toast
import androidx.core.app.AlarmManagerCompat
import app.alarm.core.feature.schedule.TimeHelper
import app.util.net.DateUtils
import app.util.net.Prefs
import com.app.dialog.MainActivity
import com.app.dialog.R
import com.app.dialog.alarm.model.Alarm
import com.rentatra.jkffvxc.vnnbnb.hggdvnc.AlarmReceiver
import com.main.app.App
import com.google.gson.Gson
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.pow

object AlarmScheduler {

    /**
     * Exposed as static fields for Java callers; entry i here names the day whose mask bit is
     * dayBits[i], Monday first.
     */
    @JvmField
    val weekDays = ArrayList<String>()
    @JvmField
    val dayBits = ArrayList<Int>()

    /**
     * Splits seconds into days, hours, minutes and seconds and appends only the non-zero parts as
     * localized plurals, with no separator added between them; for example 3725 gives 1 hour, 2
     * minutes, 5 seconds. Zero or negative input leaves every part at or below zero and falls back
     * to the plural for 0 minutes.
     */
    fun formatDuration(totalSeconds: Int): String {
        val days = totalSeconds / 86400
        val hours = totalSeconds % 86400 / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        val result = StringBuilder()

        if (days > 0) {
            result.append(String.format(App.getContext().resources.getQuantityString(R.plurals.time_persessed_day, days, Integer.valueOf(days))))
        }

        if (hours > 0) {
            result.append(String.format(App.getContext().resources.getQuantityString(R.plurals.time_persessed_hour, hours, Integer.valueOf(hours))))
        }

        if (minutes > 0) {
            result.append(String.format(App.getContext().resources.getQuantityString(R.plurals.time_persessed_minute, minutes, Integer.valueOf(minutes))))
        }

        if (seconds > 0) {
            result.append(String.format(App.getContext().resources.getQuantityString(R.plurals.time_persessed_second, seconds, Integer.valueOf(seconds))))
        }

        var text = result.toString().trim()
        if (text.isEmpty()) {
            text = String.format(
                App.getContext().resources.getQuantityString(R.plurals.time_persessed_minute, 0, Integer.valueOf(0)))
        }

        return text
    }

    /**
     * Walks the seven bits in Monday-first order and joins the names of the set ones with spaces;
     * for example 5 (bits 1 and 4) gives 周一 周三.
     */
    fun joinWeekDays(days: Int): String {
        var joined = ""
        for ((index, bit) in dayBits.withIndex()) {
            if ((days and bit) != 0) {
                joined += weekDays[index] + " "
            }
        }
        return joined.trim().trimEnd(' ')
    }

    /**
     * OR-ing first makes the bit present, so subtracting it always removes it: days 5 with bit 4
     * gives 5 - 4 = 1, and days 1 with bit 4 gives 5 - 4 = 1 as well.
     */
    fun clearBits(days: Int, dayBit: Int): Int {
        return combineBits(days, dayBit) - dayBit
    }

    fun combineBits(days: Int, dayBit: Int): Int {
        return days or dayBit
    }

    /**
     * Runs of consecutive days get a range label, for example 14 = 2 + 4 + 8 is Tuesday to
     * Thursday and 127 is every day. Any other mask falls back to the space-joined day names.
     */
    fun getRepeatLabel(days: Int): String {
        return when (days) {
            -1, -2 -> "无重复"
            3 -> "周一到周二"
            6 -> "周二到周三"
            7 -> "周一到周三"
            12 -> "周三到周四"
            14 -> "周二到周四"
            15 -> "周一到周四"
            24 -> "周四到周五"
            28 -> "周三到周五"
            30 -> "周二到周五"
            31 -> "周一到周五"
            48 -> "周五到周六"
            56 -> "周四到周六"
            60 -> "周三到周六"
            62 -> "周二到周六"
            63 -> "周一到周六"
            96 -> "周六到周日"
            112 -> "周五到周日"
            120 -> "周四到周日"
            124 -> "周三到周日"
            126 -> "周二到周日"
            127 -> "每天"
            else -> joinWeekDays(days)
        }
    }

    fun getDayBackground(context: Context, isEnabled: Boolean): Drawable {
        // drawable resource ids for the enabled / disabled state
        val drawableId = if (isEnabled) 2131230829 else 2131230824
        return context.resources.getDrawable(drawableId)
    }

    /**
     * Returns the formatted delay, or an empty string when nothing was scheduled. With a positive
     * interval (a month counts as 43200 minutes, i.e. 30 days) and a valid begin time, the next
     * ring is the next interval boundary after now. Otherwise it is the alarm's clock minute on
     * the begin date.
     */
    fun scheduleIntervalAlarm(alarm: Alarm, showToast: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        var delayMinutes: Int

        val currentMinutes = currentMinuteOfDay()
        val totalDelayMinutes = alarm.delayTimeMinutes + alarm.delayTimeHour * 60 + alarm.delayTimeDay * 1440 + alarm.delayTimeMonth * 43200
        val targetDateTime = "${alarm.beginDateYear}-${alarm.beginDateMonth}-${alarm.beginDateDay} ${alarm.beginDateHour}:${alarm.beginDateMinute}"

        if (totalDelayMinutes > 0 && DateUtils.isValidDateTime(targetDateTime)) {
            // whole minutes from the begin time until now (negative before it): before the begin
            // the first ring is the begin itself, then every interval after it
            val baseTime = Math.floorDiv(System.currentTimeMillis() - DateUtils.parseDateTimeMillis(targetDateTime), 60000L)
            // Example: interval 90 and 200 minutes since the begin give 200 mod 90 = 20, so the
            // delay is 70. Landing exactly on a boundary gives mod 0, so the delay is a full
            // interval rather than 0.
            delayMinutes = (if (baseTime < 0) -baseTime else totalDelayMinutes.toLong() - Math.floorMod(baseTime, totalDelayMinutes.toLong())).toInt()
        } else {
            val timeOffset = alarm.timeInMinutes - currentMinutes
            val days = DateUtils.daysBetween(
                Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)),
                Date(alarm.beginDateYear - 1900, alarm.beginDateMonth - 1, alarm.beginDateDay))
            // Whole days from today to the begin date, each worth 1440 minutes, are added to the
            // same-day clock difference.
            delayMinutes = timeOffset + days * 1440
        }

        Log.e("updateCommemorationDay6", delayMinutes.toString())
        // Only delays from 1 to 1439 minutes, i.e. within the next day, are scheduled. Anything
        // else returns an empty string without touching AlarmManager.
        if (1 > delayMinutes || 1439 < delayMinutes) {
            return ""
        }

        // Subtracting the current second makes the ring land on the minute boundary: a 70-minute
        // delay at second 15 becomes 4185 seconds.
        scheduleAlarmClock(alarm, delayMinutes * 60 - calendar.get(Calendar.SECOND))
        val formatted = formatMinutes(delayMinutes)
        if (showToast) {
            Toast.makeText(App.getContext(), "重复闹钟，${formatted}后再次响铃", Toast.LENGTH_LONG).show()
        }
        return formatted
    }

    fun scheduleNextNormalAlarm(alarm: Alarm, showToast: Boolean): String {
        val calendar = Calendar.getInstance()
        // It does not change the DAY_OF_WEEK values read below.
        calendar.firstDayOfWeek = Calendar.MONDAY
        val currentMinutes = currentMinuteOfDay()

        return when (alarm.days) {
            -1 -> {
                // The delay is the plain difference between the alarm minute and the current
                // minute.
                val delayMinutes = alarm.timeInMinutes - currentMinutes
                scheduleAlarmClock(alarm, delayMinutes * 60 - calendar.get(Calendar.SECOND))
                val formatted = formatMinutes(delayMinutes)
                if (showToast) {
                    Toast.makeText(App.getContext(), "重复闹钟，${formatted}后再次响铃", Toast.LENGTH_LONG).show()
                }
                formatted
            }
            -2 -> {
                val delayMinutes = alarm.timeInMinutes - currentMinutes + 1440
                scheduleAlarmClock(alarm, delayMinutes * 60 - calendar.get(Calendar.SECOND))
                val formatted = formatMinutes(delayMinutes)
                if (showToast) {
                    Toast.makeText(App.getContext(), "重复闹钟，${formatted}后再次响铃", Toast.LENGTH_LONG).show()
                }
                formatted
            }
            else -> {
                // Offsets run to 7 so that an alarm on today's weekday whose time has already
                // passed is found again one week later. For example, mask 1 on a Monday at 08:00
                // with the alarm at 07:00 gives 420 - 480 + 7 * 1440 = 10020 minutes. If no bit is
                // set, it falls through to an empty string.
                for (dayOffset in 0..7) {
                    Log.e("scheduleNextNormalAlarm", dayOffset.toString())
                    // Monday-based index of the calendar's current day
                    val dayIndex = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
                    // Today qualifies only while the alarm minute is still ahead of now; later
                    // days qualify on their bit alone.
                    if ((alarm.days and 2.0.pow(dayIndex).toInt()) != 0 && (alarm.timeInMinutes > currentMinutes || dayOffset > 0)) {
                        val delayMinutes = alarm.timeInMinutes - currentMinutes + dayOffset * 1440
                        scheduleAlarmClock(alarm, delayMinutes * 60 - calendar.get(Calendar.SECOND))
                        val formatted = formatMinutes(delayMinutes)
                        if (showToast) {
                            Toast.makeText(App.getContext(), "重复闹钟，${formatted}后再次响铃", Toast.LENGTH_LONG).show()
                        }
                        return formatted
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                ""
            }
        }
    }

    /**
     * The trigger is relative to the wall clock when this call runs. The alarm-clock form also
     * gives the system the open-app intent to show for this alarm.
     */
    fun scheduleAlarmClock(alarm: Alarm, delaySeconds: Int) {
        val alarmManager = App.getContext().getSystemService("alarm") as AlarmManager
        val triggerTime = System.currentTimeMillis() + delaySeconds * 1000
        val openAppIntent = createOpenAppIntent()
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerTime, openAppIntent, createAlarmIntent(alarm))
    }

    fun createOpenAppIntent(): PendingIntent {
        val mainActivityIntent = Intent(App.getContext(), MainActivity::class.java)
        mainActivityIntent.putExtra("open_tab", 1)
        // The fixed request code makes every alarm share this one show intent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getActivity(App.getContext(), 9996, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun createAlarmIntent(alarm: Alarm): PendingIntent {
        val intent = Intent(App.getContext(), AlarmReceiver::class.java)
        intent.putExtra("alarm_id", alarm.id)
        // The request code is the alarm id, so scheduling the same alarm again replaces its
        // pending broadcast. cancelAlarm rebuilds this same intent to match it.
        return PendingIntent.getBroadcast(App.getContext(), alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun cancelAlarm(alarm: Alarm) {
        val alarmManager = App.getContext().getSystemService("alarm") as AlarmManager
        alarmManager.cancel(createAlarmIntent(alarm))
    }

    fun formatMinutes(totalMinutes: Int): String {
        return formatDuration(totalMinutes * 60)
    }

    fun setAlarmId(id: Int) {
        Prefs.putInt("alarm_id", id)
    }

    /**
     * Counts from now to the alarm's clock minute on the begin date. When that is not in the
     * future, it reports the same clock minute tomorrow instead, i.e. difference + 1440.
     */
    fun getTimeUntilNextInterval(alarm: Alarm): String {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        val currentMinutes = currentMinuteOfDay()
        val days = DateUtils.daysBetween(
            Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)),
            Date(alarm.beginDateYear - 1900, alarm.beginDateMonth - 1, alarm.beginDateDay))
        val delayMinutes = alarm.timeInMinutes - currentMinutes + days * 1440
        Log.e("scheduleNextIntervalAlarm", delayMinutes.toString())

        return if (delayMinutes > 0) formatMinutes(delayMinutes) else formatMinutes(alarm.timeInMinutes - currentMinutes + 1440)
    }

    fun saveLastConfig(alarm: Alarm) {
        Prefs.putString("alarm_last_config", Gson().toJson(alarm))
    }

    /**
     * Gson yields null when the stored text is null or empty.
     */
    fun loadLastConfig(): Alarm? {
        return Gson().fromJson(Prefs.getString("alarm_last_config"), Alarm::class.java)
    }

    fun cancelNotification(id: Int) {
        (App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    /**
     * Follows the same day-search rules as scheduleNextNormalAlarm but only returns the text, with
     * no scheduling and no toast.
     */
    fun getTimeUntilNext(alarm: Alarm): String {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        val currentMinutes = currentMinuteOfDay()

        when (alarm.days) {
            -1 -> return formatMinutes(alarm.timeInMinutes - currentMinutes)
            -2 -> return formatMinutes(alarm.timeInMinutes - currentMinutes + 1440)
            else -> {
                for (dayOffset in 0..7) {
                    if ((alarm.days and 2.0.pow((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7).toInt()) != 0 && (alarm.timeInMinutes > currentMinutes || dayOffset > 0)) {
                        return formatMinutes(alarm.timeInMinutes - currentMinutes + dayOffset * 1440)
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                return ""
            }
        }
    }

    /**
     * Rounds the current time up to the next half hour. At 10:12 the minute is 630 (10:30), and at
     * 10:45 it is 660 (11:00); at 23:30 or later it reaches 1440.
     */
    fun createDefaultAlarm(): Alarm {
        val currentTime = TimeHelper.currentEpochSeconds()
        val hour = currentTime / 3600 % 24
        val minute = currentTime / 60 % 60
        val timeInMinutes = if (minute >= 30) hour * 60 + 60 else hour * 60 + 30

        // the remaining constructor parameters keep their defaults
        return Alarm(
            0,
            timeInMinutes,
            0,
            true,
            "默认铃声",
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(),
            "",
            100,
            10,
            true,
            1,
            0, 0, 0, 0)
    }

    fun currentMinuteOfDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    fun getWeekDays(): ArrayList<String> = weekDays

    /**
     * The time comes from the system's next alarm clock for the user, which may belong to another
     * app. It is empty when the system reports none.
     */
    fun getNextAlarmClockText(): String {
        val alarmManager = App.getContext().getSystemService("alarm") as AlarmManager
        val nextAlarmClock = alarmManager.nextAlarmClock
        if (nextAlarmClock != null) {
            val triggerTime = nextAlarmClock.triggerTime
            val calendar = Calendar.getInstance()
            var offset = calendar.timeZone.rawOffset
            // Daylight saving is judged for the current moment, not for the trigger time.
            if (TimeZone.getDefault().inDaylightTime(Date())) {
                offset += TimeZone.getDefault().dstSavings
            }
            calendar.timeInMillis = triggerTime
            // Maps Sunday (1) to index 6 and Monday (2) to index 0, matching the weekDays order.
            val dayOfWeek = ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7)
            // The trigger millis are shifted by the local offset before being turned into seconds
            // for the clock text.
            return weekDays[dayOfWeek] + " " + TimeHelper.formatClock(((triggerTime + offset) / 1000).toInt())
        }
        return ""
    }

    fun getStoredAlarmId(): Int = Prefs.getInt("alarm_id")

    init {
        weekDays.add("周一")
        weekDays.add("周二")
        weekDays.add("周三")
        weekDays.add("周四")
        weekDays.add("周五")
        weekDays.add("周六")
        weekDays.add("周日")

        // Each bit is 2 to the power of its index, which is the same value the day loops compute
        // with 2.0.pow(dayIndex).
        dayBits.add(1)
        dayBits.add(2)
        dayBits.add(4)
        dayBits.add(8)
        dayBits.add(16)
        dayBits.add(32)
        dayBits.add(64)
    }

    fun getAlarmStyle(): Int {
        return Prefs.getInt("alarm_style")
    }

    fun getEarphoneSetting(): Int {
        return Prefs.getInt("alarm_earphone")
    }
}
