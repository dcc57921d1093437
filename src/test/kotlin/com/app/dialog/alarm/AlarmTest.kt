/*
 * Runs the whole alarm flow through AlarmFragment on tab 1 of MainActivity: adding a normal and an
 * interval alarm in their editors, renaming, switching, deleting with confirmation, then firing
 * the scheduled PendingIntent and stopping the ringing screen. Robolectric records started
 * activities instead of running them, so started() takes the recorded intent and builds that
 * activity by hand. rows() forces a layout of the RecyclerView so its rows exist. AlarmStore and
 * the shadow AlarmManager are checked beside the UI text.
 */
package com.app.dialog.alarm

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.alarm.schedule.AlarmScheduler
import app.alarm.schedule.core.manager.AlarmStore
import app.server.AppServer
import com.app.dialog.MainActivity
import com.app.dialog.ui.AlarmFragment
import com.qs.wifi.fxllzs.R
import com.shawnlin.numberpicker.NumberPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AlarmTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by openAlarmTab; every helper that reads the fragment needs that call first.
     */
    private lateinit var fragment: AlarmFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val server = AppServer(0, 1, "1.0.0", "").start()

    @After
    fun stopServer() = server.stop()

    private fun openAlarmTab() {
        // Must run before MainActivity is built so the app sees this server's url.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("SERVER_URL", server.url)
        val intent = Intent(app, MainActivity::class.java).putExtra("open_tab", 1)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // The cast fails if tab 1 holds anything but an AlarmFragment.
        fragment = main.supportFragmentManager.findFragmentByTag("tab1") as AlarmFragment
    }

    /**
     * Idles after the click, so dialogs, activity starts and list updates that the click posted
     * are done before the next step.
     */
    private fun click(id: Int) = fragment.requireView().findViewById<View>(id).performClick().also { idle() }

    /** Opens the editor the last click started. */
    private fun <T : AppCompatActivity> started(type: Class<T>): T {
        // Takes the oldest recorded start not yet taken. Each start must therefore be consumed in
        // order, and the call yields null when none is left.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Built from the recorded intent, so its extras, such as which alarm to edit, reach the
        // new activity.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun rows(): List<View> {
        idle()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list)
        // RecyclerView adds child views only during layout, so the list is measured at an exact
        // 1080 by 4000 and laid out before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Throws NoSuchElementException when no row has that title.
     */
    private fun row(title: String) = rows().first { text(it, R.id.tvTitle) == title }

    /**
     * Expects the latest AlertDialog's view to be an EditText; the cast fails otherwise. The
     * positive button confirms the name.
     */
    private fun typeName(name: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun alarmsAreAddedEditedSwitchedDeletedAndRing() {
        openAlarmTab()
        // a normal alarm on Monday and Tuesday
        click(R.id.bt_alarm)
        click(R.id.iv_normal_alarm_clock_type)
        val normal = started(AddNormalAlarmActivity::class.java)
        val days = normal.findViewById<LinearLayout>(R.id.add_normal_alarm_days_holder)
        // Seven day toggles. Clicking children 0 and 1 gives the schedule text checked below.
        assertEquals(7, days.childCount)
        days.getChildAt(0).performClick()
        days.getChildAt(1).performClick()
        // Toggles vibration from its default; the edit below shows the saved value as "关".
        normal.findViewById<View>(R.id.add_normal_alarm_shake_switch).performClick()
        normal.findViewById<View>(R.id.add_normal_alarm_add).performClick()
        assertTrue(normal.isFinishing)
        // No name was typed, so the alarm carries the default title "闹钟1".
        assertEquals("周一到周二", text(row("闹钟1"), R.id.tvSchedule))

        // an interval alarm every two hours, named on the way
        click(R.id.bt_alarm)
        click(R.id.iv_interval_alarm_clock_type)
        val interval = started(AlarmEditActivity::class.java)
        interval.findViewById<View>(R.id.add_interval_alarm_name).performClick()
        typeName("吃药")
        // Sets the hour picker directly, so the row reads "间隔2时".
        interval.findViewById<NumberPicker>(R.id.add_interval_alarm_delay_hour).value = 2
        interval.findViewById<View>(R.id.add_interval_alarm_add).performClick()
        // Sorted so the check does not depend on the list's order. By code point, "闹钟1" sorts
        // after "吃药", so it comes first in descending order.
        assertEquals(listOf("闹钟1", "吃药"), rows().map { text(it, R.id.tvTitle) }.sortedDescending())
        assertEquals("间隔2时", text(row("吃药"), R.id.tvSchedule))

        // edit: rename the normal alarm
        row("闹钟1").findViewById<View>(R.id.iv_edit_alarm).performClick()
        val edit = started(AddNormalAlarmActivity::class.java)
        // it opens with its own vibration setting, off, and is switched on here
        val shake = edit.findViewById<TextView>(R.id.add_normal_alarm_shake_switch)
        assertEquals("关", shake.text.toString())
        shake.performClick()
        edit.findViewById<View>(R.id.add_normal_alarm_name).performClick()
        typeName("起床")
        // Saving the rename keeps the days, so the schedule text stays the same.
        edit.findViewById<View>(R.id.add_normal_alarm_add).performClick()
        assertEquals("周一到周二", text(row("起床"), R.id.tvSchedule))

        // switch it off and on again
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm id is also the request code of its PendingIntent, which scheduled() matches
        // on.
        val id = AlarmStore.getAlarms().first { it.label == "起床" }.id
        fun scheduled() = shadowOf(alarmManager).scheduledAlarms.any { shadowOf(it.operation).requestCode == id }
        assertTrue(scheduled())
        // Each switch click flips isEnabled in the store and cancels or re-sets the system alarm.
        // Both are checked after each click.
        row("起床").findViewById<CheckBox>(R.id.aSwitch).performClick()
        assertFalse(AlarmStore.getAlarms().first { it.id == id }.isEnabled)
        assertFalse(scheduled())
        row("起床").findViewById<CheckBox>(R.id.aSwitch).performClick()
        assertTrue(AlarmStore.getAlarms().first { it.id == id }.isEnabled)
        assertTrue(scheduled())

        // delete the interval alarm, only once confirmed
        row("吃药").findViewById<View>(R.id.iv_delete_alarm).performClick()
        idle()
        // The delete click alone only opens the confirmation; both alarms remain.
        assertEquals(2, AlarmStore.getAlarms().size)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("起床"), rows().map { text(it, R.id.tvTitle) })
        assertEquals(listOf("起床"), AlarmStore.getAlarms().map { it.label })

        // the scheduled alarm goes off: receiver -> ringing screen for that alarm
        val alarm = AlarmStore.getAlarms().first()
        // ShadowMediaPlayer accepts only data sources registered in advance. This one gets a
        // duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(alarm.soundUri)), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = arrayListOf<MediaPlayer>()
        // Collects every player created, so the test can require that exactly one played.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val next = shadowOf(alarmManager).peekNextScheduledAlarm()!!
        // Sends the PendingIntent as the system would at trigger time; the idle lets the receiver
        // run and start the ringing screen.
        next.operation!!.send()
        idle()
        val ring = started(AlarmActivity::class.java)
        assertEquals("起床", ring.findViewById<TextView>(R.id.alarm_ring_label).text.toString())
        // Formats the alarm's minute of day as HH:MM; for example, 450 gives "07:30".
        assertEquals(String.format("%02d:%02d", alarm.timeInMinutes / 60, alarm.timeInMinutes % 60),
            ring.findViewById<TextView>(R.id.alarm_ring_time).text.toString())
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // Vibrating because the edit switched vibration on.
        assertTrue(vibrator.isVibrating)
        assertTrue(players.single().isPlaying)
        ring.findViewById<View>(R.id.alarm_ring_stop).performClick()
        assertFalse(vibrator.isVibrating)
        // END is the state a player reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
        assertTrue(ring.isFinishing)
        // Stopping the ring starts no further activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // switched off, it neither rings nor sets its next ring when it fires
        row("起床").findViewById<CheckBox>(R.id.aSwitch).performClick()
        // Builds the alarm's intent directly, because the switched-off alarm is no longer in the
        // AlarmManager.
        AlarmScheduler.createAlarmIntent(alarm).send()
        idle()
        // The ringing screen still starts but is already finishing.
        assertTrue(started(AlarmActivity::class.java).isFinishing)
        assertFalse(vibrator.isVibrating)
        assertFalse(scheduled())
    }
}
