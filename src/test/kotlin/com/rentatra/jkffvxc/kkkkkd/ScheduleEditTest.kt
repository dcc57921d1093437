/*
 * Drives the schedule editor end to end under Robolectric. Each test seeds notes into
 * ScheduleDatabase, opens MainActivity on its calendar tab, and taps a listed entry; the intent
 * that tap starts is used to build ScheduleEditActivity, and each dialog is then worked through
 * its views. Dialog fragments are looked up by type only after the main looper is drained, so
 * every click that shows one must be followed by idle before the lookup. Results travel back by
 * hand: the editor's or picker's result is fed to the caller's shadow with receiveResult, after
 * which the calendar reloads and its list is read again. GalleryProvider reads the image paths
 * from the companion's shared paths, which a test must fill before registering the provider.
 */
package com.rentatra.jkffvxc.kkkkkd

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.MainActivity
import com.contrarywind.view.WheelView
import com.fyyydy.xbcbvc.ScheduleItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvotor.entity.Note
import com.qs.wifi.fxllzs.R
import com.rentatra.jkffvxc.kkkkkd.dialog.PriorityPickerDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectSelectDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.RemindSelectorDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.RepeatDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleEditDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleTimeDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.TimePickerDialog
import com.storage.db.ScheduleDatabase
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScheduleEditTest {

    /** The gallery: MediaStore's image rows, as a device's media provider answers them. */
    class GalleryProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort order and returns one DATA row per entry
         * of the companion's paths, read afresh on each call; while paths is empty, the cursor has
         * no rows.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        /**
         * Because these answer null or zero rows, any insert, delete, update or type query through
         * this authority changes nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /**
     * Runs every task queued on the paused main looper, so posted work such as fragment commits
     * and list updates lands before the next lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives epoch millis for today at hour:00:00.000 in the default time zone; for example,
     * todayAt(9) is today's 09:00. The tests compare such values at minute resolution by dividing
     * by 60000.
     */
    private fun todayAt(hour: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun insert(title: String, toDo: Boolean = false, saved: Note.() -> Unit = {}) = Note().apply {
        this.title = title
        isWaiting = toDo
        startTime = todayAt(9)
        endTime = todayAt(10)
        isAllDay = false
        remindType = 7
        photosJson = Gson().toJson(listOf("add"))
        // Runs after the defaults, so a caller's block wins, as with priority = 1 or photosJson =
        // null.
        saved()
        ScheduleDatabase.create().dao().insertItem(this)
    }

    /** The main screen on its calendar tab, showing today's schedules. */
    private fun calendar(): FragmentActivity = calendarScreen().get()

    /**
     * setup takes MainActivity through create, start and resume with open_tab 2, and the idle lets
     * the day's list fill. The controller is returned so a test can recreate the activity.
     */
    private fun calendarScreen(): ActivityController<MainActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("open_tab", 2)
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return screen
    }

    /**
     * Reads only attached child rows, not the whole adapter. A list that is not VISIBLE yields no
     * titles, so an empty day reads as an empty list.
     */
    private fun dayTitles(host: FragmentActivity, listId: Int = R.id.rv_notes): List<String> {
        val list = host.findViewById<RecyclerView>(listId)
        if (list.visibility != View.VISIBLE) return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_adapter_note_title).text.toString() }
    }

    /** Taps the day's entry titled [title] and starts the screen the calendar asked for. */
    private fun open(host: FragmentActivity, title: String, listId: Int = R.id.rv_notes): Pair<ScheduleEditActivity, Intent> {
        val list = host.findViewById<RecyclerView>(listId)
        // indexOf gives -1 for a title that is not listed, and getChildAt(-1) returns null, so the
        // click throws instead of tapping the wrong row.
        list.getChildAt(dayTitles(host, listId).indexOf(title)).performClick()
        // The calendar starts the editor for a result. That started intent both builds the editor
        // here and later serves as the request handed to receiveResult.
        val started = shadowOf(host).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(ScheduleEditActivity::class.java, started.intent).setup().get()
        idle()
        return editor to started.intent
    }

    /**
     * Searches only the activity's own manager, not child managers, and returns the most recently
     * added D. If no D is present, last() throws NoSuchElementException.
     */
    private inline fun <reified D : DialogFragment> dialog(activity: FragmentActivity): D {
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<D>().last()
    }

    /**
     * A forced measure at 480px wide and at most 2000px tall, followed by a layout, makes the
     * RecyclerView bind holders even inside dialogs that were never laid out. A position that does
     * not fit in that height has no holder, and the !! throws.
     */
    private fun RecyclerView.item(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 480, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.childView(position: Int, id: Int): View = item(position).findViewById(id)

    /** Sets the hour on the time wheel of the open time dialog and confirms both. */
    private fun pickHour(editor: ScheduleEditActivity, hour: Int) {
        val times = dialog<ScheduleTimeDialog>(editor)
        // The date row opens its TimePickerDialog in the time dialog's child manager, so it is
        // looked up there rather than through dialog().
        times.requireView().findViewById<View>(R.id.ly_selector_schedule_data).performClick()
        idle()
        times.childFragmentManager.fragments.filterIsInstance<TimePickerDialog>().last().requireView().apply {
            // The wheel's item index is taken as the hour, so index 8 shows as 08:00 in the
            // assertion that follows this call.
            findViewById<WheelView>(R.id.hour).setCurrentItem(hour)
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        // The inner confirm only closes the wheel; the editor's fields change only after this
        // outer confirm.
        times.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
    }

    @Test
    fun editingEveryFieldAndSavingShowsInCalendar() {
        // Priority 1 and bg3 let the editor's initial choices be checked. Priority n shows as
        // radio button n+1, so 1 checks rb_priority_two, and picking rb_priority_four saves 3.
        // Swatch position p stands for bg(p+1), so bg3 is checked at position 2, and picking
        // position 4 saves bg5 and sets drawable level 5.
        val note = insert("Meeting") { priority = 1; backgroundName = "bg3" }
        val host = calendar()
        val (editor, request) = open(host, "Meeting")
        assertEquals("Meeting", editor.findViewById<EditText>(R.id.tv_note_title).text.toString())

        // An empty title is refused with its toast.
        editor.findViewById<EditText>(R.id.tv_note_title).setText("  ")
        // tv_right is the save action; a title of only spaces counts as empty, so the editor stays
        // open.
        editor.findViewById<TextView>(R.id.tv_right).performClick()
        assertEquals("日程内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        editor.findViewById<EditText>(R.id.tv_note_title).setText("Review")

        // Priority: the saved one is checked, another is picked.
        editor.findViewById<View>(R.id.ly_priority).performClick()
        dialog<PriorityPickerDialog>(editor).requireView().apply {
            assertTrue(findViewById<RadioButton>(R.id.rb_priority_two).isChecked)
            findViewById<RadioButton>(R.id.rb_priority_four).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        // Tag
        editor.findViewById<View>(R.id.ly_project).performClick()
        dialog<ProjectSelectDialog>(editor).requireView().apply {
            // Tag row 1 is the one named 工作, which both the editor label and the saved projectName
            // carry afterwards.
            findViewById<RecyclerView>(R.id.ry_project).childView(1, R.id.item_layout).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        idle()
        assertEquals("工作", editor.findViewById<TextView>(R.id.tv_project_name).text.toString())
        // Month background: the saved colour is the chosen swatch, another is picked.
        editor.findViewById<View>(R.id.ly_month).performClick()
        dialog<ProjectDialog>(editor).requireView().apply {
            val swatches = findViewById<RecyclerView>(R.id.ry_project_bg)
            assertEquals(View.VISIBLE, swatches.childView(2, R.id.iv_check).visibility)
            swatches.item(4).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals(5, editor.findViewById<ImageView>(R.id.iv_month_bg).drawable.level)
        // Start time: 08:00 through the time wheel
        editor.findViewById<View>(R.id.ly_start_time).performClick()
        pickHour(editor, 8)
        assertTrue(editor.findViewById<TextView>(R.id.tv_start_time).text.endsWith(" 08:00"))
        // Reminder: a timed schedule offers the minutes group, its "无" checked.
        editor.findViewById<View>(R.id.ly_selector_remind_date).performClick()
        // rb_time_one is the checked button for the stored remindType 7; picking rb_time_three
        // shows 提前5分钟 and is saved as remindType 9.
        dialog<RemindSelectorDialog>(editor).requireView().apply {
            assertEquals(View.GONE, findViewById<View>(R.id.ly_day).visibility)
            assertTrue(findViewById<RadioButton>(R.id.rb_time_one).isChecked)
            findViewById<RadioButton>(R.id.rb_time_three).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals("提前5分钟", editor.findViewById<TextView>(R.id.tv_selector_remind_date).text.toString())
        // Repeat
        editor.findViewById<View>(R.id.ly_repeat_date).performClick()
        dialog<RepeatDialog>(editor).requireView().apply {
            // rb_repeat_two shows 每天 on the row and is stored as repeatType 1.
            findViewById<RadioButton>(R.id.rb_repeat_two).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals("每天", editor.findViewById<TextView>(R.id.tv_repeat_date).text.toString())
        // Postpone
        editor.findViewById<ImageView>(R.id.iv_is_postpone).performClick()
        assertTrue(editor.findViewById<ImageView>(R.id.iv_is_postpone).isSelected)

        // A subtask is added and ticked.
        editor.findViewById<EditText>(R.id.et_subtask).setText("Slides")
        editor.findViewById<View>(R.id.iv_add_task).performClick()
        // Ticking the only subtask gives the 1/1 counter and isComplate true in the saved subtask
        // JSON.
        editor.findViewById<RecyclerView>(R.id.rv_task).childView(0, R.id.iv_checked).performClick()
        assertEquals("1/1", editor.findViewById<TextView>(R.id.tv_child_task_number).text.toString())

        // Two gallery images through the picker.
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Writes three small files so each DATA row points at a real file. paths is set before the
        // provider is registered, because query reads it on every call.
        paths = listOf(File(dir, "a.jpg"), File(dir, "b.png"), File(dir, "c.txt")).map { it.apply { writeText("x") }.path }
        Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        ShadowEnvironment.addExternalDir("sdcard")
        // External storage is set up and OPSTR_MANAGE_EXTERNAL_STORAGE is allowed for this uid and
        // package, after which the tap on the add cell is expected to start the picker for a
        // result.
        shadowOf(editor.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), editor.packageName, AppOpsManager.MODE_ALLOWED
        )
        // Position 0 of ry_img is the add entry, the only item while the note's photos hold just
        // "add".
        editor.findViewById<RecyclerView>(R.id.ry_img).childView(0, R.id.fl).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PhotoSelectActivity::class.java, pick.intent).setup().get()
        val album = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        // The provider serves three rows but the picker lists two, and the saved photos equal the
        // first two paths, so c.txt is the one not offered.
        assertEquals(2, album.adapter!!.itemCount)
        album.childView(0, R.id.check).performClick()
        album.childView(1, R.id.check).performClick()
        picker.findViewById<View>(R.id.tv_next_step).performClick()
        assertEquals(101, shadowOf(picker).resultCode)
        // The picker finished with 101; feeding its result intent to the editor's shadow leaves
        // two images plus the add entry, 3 items.
        shadowOf(editor).receiveResult(pick.intent, 101, shadowOf(picker).resultIntent)
        assertEquals(3, editor.findViewById<RecyclerView>(R.id.ry_img).adapter!!.itemCount)

        // Saved: the calendar reloads and lists the new title.
        editor.findViewById<TextView>(R.id.tv_right).performClick()
        idle()
        assertTrue(editor.isFinishing)
        assertEquals(101, shadowOf(editor).resultCode)
        // The calendar reloads only once it gets the editor's result, fed here by hand with the
        // original request intent.
        shadowOf(host).receiveResult(request, 101, null)
        idle()
        assertEquals(listOf("Review"), dayTitles(host))

        val saved = ScheduleDatabase.create().dao().fetchItems(note.noteId)!!
        assertEquals(3, saved.priority)
        assertEquals("工作", saved.projectName)
        assertEquals("bg5", saved.backgroundName)
        // Compared in whole minutes, which drops any seconds and millis the editor keeps.
        assertEquals(todayAt(8) / 60000, saved.startTime / 60000)
        assertEquals(9, saved.remindType)
        assertEquals(1, saved.repeatType)
        assertTrue(saved.isPostpone)
        val tasks: List<ScheduleItem> = Gson().fromJson(saved.subTasksJson, object : TypeToken<List<ScheduleItem>>() {}.type)
        assertEquals("Slides", tasks.single().title)
        assertTrue(tasks.single().isComplate)
        // The add marker stays last in the stored list, after the picked paths in the order they
        // were ticked.
        assertEquals(paths.take(2) + "add", Gson().fromJson<List<String>>(saved.photosJson, object : TypeToken<List<String>>() {}.type))
    }

    @Test
    fun deletingLeavesTheDayList() {
        insert("Dentist")
        insert("Gym")
        val host = calendar()
        val (editor, request) = open(host, "Gym")
        // Deleting finishes with 101 after a single idle, with no confirmation dialog in between,
        // and the calendar then lists only the other note.
        editor.findViewById<TextView>(R.id.tv_delete_note).performClick()
        idle()
        assertEquals(101, shadowOf(editor).resultCode)
        assertTrue(editor.isFinishing)
        shadowOf(host).receiveResult(request, 101, null)
        idle()
        assertEquals(listOf("Dentist"), dayTitles(host))
    }

    @Test
    fun aToDoOpensTheToDoEditorWhereOneDialogSetsItsTimes() {
        // A note with isWaiting set is listed in rv_wait_transact, and the editor opened from
        // there shows the title 编辑待办 and hides ly_note.
        val note = insert("Call", toDo = true)
        val host = calendar()
        val (editor, _) = open(host, "Call", R.id.rv_wait_transact)
        assertEquals("编辑待办", editor.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, editor.findViewById<View>(R.id.ly_note).visibility)
        editor.findViewById<View>(R.id.ly_wait).performClick()
        // ly_wait opens the one time dialog of a to-do; picking 11 is checked below against the
        // stored endTime as today's 11:00.
        pickHour(editor, 11)
        editor.findViewById<TextView>(R.id.tv_right).performClick()
        idle()
        assertTrue(editor.isFinishing)
        assertEquals(todayAt(11) / 60000, ScheduleDatabase.create().dao().fetchItems(note.noteId)!!.endTime / 60000)
    }

    @Test
    fun dialogsStartFromWhatTheyAreGiven() {
        insert("Plain") { photosJson = null }
        val (editor, _) = open(calendar(), "Plain")
        // No stored photos: the list still offers its add entry.
        assertEquals(1, editor.findViewById<RecyclerView>(R.id.ry_img).adapter!!.itemCount)
        // A priority picker built with a priority shows it checked.
        PriorityPickerDialog(editor, 2).show(editor.supportFragmentManager)
        assertTrue(dialog<PriorityPickerDialog>(editor).requireView().findViewById<RadioButton>(R.id.rb_priority_three).isChecked)
        // A time dialog with no start: the end tab takes a time before any end day.
        ScheduleTimeDialog(editor, allDay = false).show(editor.supportFragmentManager)
        dialog<ScheduleTimeDialog>(editor).requireView().findViewById<View>(R.id.tv_end_time).performClick()
        pickHour(editor, 18)
        assertTrue(dialog<ScheduleTimeDialog>(editor).requireView().findViewById<TextView>(R.id.tv_selector_schedule_data).text.startsWith("18:"))
    }

    /**
     * Walks the fragments depth first, with each parent before its children, naming each by its
     * simple class name. Comparing two such lists checks both which dialogs exist and how they
     * nest.
     */
    private fun tree(fragments: List<Fragment>): List<String> =
        fragments.flatMap { listOf(it.javaClass.simpleName) + tree(it.childFragmentManager.fragments) }

    @Test
    fun theNewScheduleDialogAndItsDialogsOutliveARotation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val screen = calendarScreen()
        screen.get().findViewById<View>(R.id.iv_main_new_task).performClick()
        val add = dialog<ScheduleEditDialog>(screen.get())
        // Every dialog that the new-schedule dialog and its dialogs open; a rotation rebuilds each.
        for (id in listOf(R.id.ly_remark, R.id.iv_priority, R.id.ly_month_bg, R.id.iv_tag, R.id.iv_date)) add.requireView().findViewById<View>(id).performClick()
        idle()
        // findViewById with ?. skips any child dialog that lacks a given row, so only the rows
        // each dialog has are tapped, opening the next level of dialogs.
        add.childFragmentManager.fragments.forEach { d ->
            for (id in listOf(R.id.tv_custom, R.id.ly_selector_schedule_data, R.id.ly_selector_remind_date, R.id.ly_repeat_date)) d.requireView().findViewById<View>(id)?.performClick()
        }
        idle()
        val shown = tree(screen.get().supportFragmentManager.fragments)
        // Fixing the count at 11 fails the test if any dialog did not open, before the rotation is
        // even checked.
        assertEquals(11, shown.size)
        // recreate destroys the activity and rebuilds it from saved state; the tree must return
        // with the same names in the same order, so each dialog is restored into the same parent
        // manager.
        screen.recreate()
        idle()
        assertEquals(shown, tree(screen.get().supportFragmentManager.fragments))
    }

    companion object {
        /**
         * Shared with GalleryProvider, which Robolectric builds from its class and so cannot be
         * handed the list. It keeps its value from one test to the next in the same process.
         */
        var paths: List<String> = emptyList()
    }
}
