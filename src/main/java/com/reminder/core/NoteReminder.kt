package com.reminder.core

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.repository.remote.ApiService
import com.main.app.App
import com.melvotor.entity.Note
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/**
 * Reminders of schedules: [remind] sets an alarm for the schedule's remind time, and
 * [NoteReminderReceiver] shows the notification with its title when it falls due. Remind types
 * as the time dialog names them: 0 and 7 none; 1..6 on the start day, 1, 2, 3, 5 or 7 days before,
 * at remindHour:remindMinute; 8 at the start; 9, 10, 11 five minutes, half an hour, an hour before;
 * 12, 13 one or two days before the start.
 */
object NoteReminder {
    private const val MINUTE = 60 * 1000L
    private const val DAY = 24 * 60 * MINUTE
    const val CHANNEL = "schedule_remind"
    const val EXTRA_TITLE = "title"
    const val EXTRA_ID = "noteId"

    /** When the schedule's reminder falls due, or null when it has none. */
    fun dueTime(note: Note): Long? {
        val type = note.remindType ?: 0
        return when (type) {
            in 1..6 -> {
                val daysBefore = intArrayOf(0, 1, 2, 3, 5, 7)[type - 1]
                Calendar.getInstance().apply {
                    timeInMillis = note.startTime
                    add(Calendar.DAY_OF_MONTH, -daysBefore)
                    set(Calendar.HOUR_OF_DAY, note.remindHour?.toIntOrNull() ?: 9)
                    set(Calendar.MINUTE, note.remindMinute?.toIntOrNull() ?: 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
            }
            8 -> note.startTime
            9 -> note.startTime - 5 * MINUTE
            10 -> note.startTime - 30 * MINUTE
            11 -> note.startTime - 60 * MINUTE
            12 -> note.startTime - DAY
            13 -> note.startTime - 2 * DAY
            else -> null
        }
    }

    /** Sets (or replaces) the alarm of this schedule's reminder when it is still to come. */
    fun remind(note: Note) {
        val due = dueTime(note) ?: return
        if (due < System.currentTimeMillis()) return
        val context = App.getContext()
        val intent = Intent(context, NoteReminderReceiver::class.java)
            .putExtra(EXTRA_TITLE, note.title)
            .putExtra(EXTRA_ID, note.noteId)
        val pending = PendingIntent.getBroadcast(
            context, note.noteId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, due, pending)
    }
}

/** Shows the reminder notification of one schedule, while it is still in the store and not done. */
class NoteReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val note = runBlocking { GlobalContext.get().get<ApiService>().fetchItems(intent.getIntExtra(NoteReminder.EXTRA_ID, 0)) }
        if (note == null || note.isComplete) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(NoteReminder.CHANNEL, "日程提醒", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val notification = NotificationCompat.Builder(context, NoteReminder.CHANNEL)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra(NoteReminder.EXTRA_TITLE))
            .setContentText("日程提醒")
            .setAutoCancel(true)
            .build()
        manager.notify(intent.getIntExtra(NoteReminder.EXTRA_ID, 0), notification)
    }
}
