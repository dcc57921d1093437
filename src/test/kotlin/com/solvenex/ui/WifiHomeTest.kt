/*
 * Robolectric tests that drive the WiFi tab of MainActivity and the check and result screens it
 * opens. They assert on views, dialogs, the clipboard and stored passwords. After each launch,
 * startNext takes the intent the previous screen recorded and builds the named activity from it,
 * so one click leads to the next screen as on a device. runToResult moves timed checks on to their
 * result screen. row lays the password list out before handing back a row.
 */
package com.solvenex.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.data.entity.SelectableItem
import app.util.net.Prefs
import com.app.dialog.MainActivity
import com.app.dialog.fragments.AntiFreeloadActivity
import com.app.dialog.fragments.FunctionResultActivity
import com.app.dialog.fragments.TrafficCheckActivity
import com.qs.wifi.fxllzs.R
import com.qs.wifi.fxllzs.ui.cookbook.SelectableItemAdapter
import com.solvenex.fragments.PasswordEditFragment
import com.solvenex.fragments.WifiOptimizeActivity
import com.storage.model.PasswordInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WifiHomeTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * No lifecycle step runs until openWifiTab calls setup. savePassword later pauses and resumes
     * this same controller, so every helper acts on one MainActivity.
     */
    private val host = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 0))

    private fun openWifiTab(): WifiHomeFragment {
        val main = host.setup().get()
        ShadowLooper.idleMainLooper()
        // The cast throws if no fragment carries the tag "tab0" or it has another type, so a
        // missing tab fails here rather than at a later view lookup.
        return main.supportFragmentManager.findFragmentByTag("tab0") as WifiHomeFragment
    }

    /** The activity [from] started last: checks its class and starts it as the system would. */
    private fun <T : Activity> startNext(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue and gives null when none
        // is left. Each launch can therefore be read once, and a missing launch fails on the
        // component access below.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The new activity gets the very intent that was sent, so extras set by the caller reach
        // it. Its controller is not kept, so it stays in the state setup leaves it in.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lets a check's timer run out; the check finishes and opens its result screen. */
    private fun runToResult(check: Activity): FunctionResultActivity {
        // Advances the main looper's clock by 5 seconds and runs every task due by then. A check
        // whose timer needs longer would not be finishing yet, and the assertion below fails.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(check.isFinishing)
        return startNext(check, FunctionResultActivity::class.java)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun WifiHomeFragment.row(position: Int): View {
        ShadowLooper.idleMainLooper()
        val list = requireView().findViewById<RecyclerView>(R.id.rv_password)
        // The list is measured and laid out by hand in a 1000 by 2000 box so its holders exist. A
        // position outside that box gives null, and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun savePassword(home: WifiHomeFragment, open: View, name: String?, password: String) {
        open.performClick()
        val edit = startNext(home.requireActivity(), PasswordEditFragment::class.java)
        // A null name leaves the name field as the edit screen filled it, which keeps an existing
        // entry's name when only the password is edited.
        name?.let { edit.findViewById<EditText>(R.id.et_name).setText(it) }
        edit.findViewById<EditText>(R.id.et_password).setText(password)
        edit.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(edit.isFinishing)
        // Pausing and resuming the host runs the tab's pause and resume callbacks, after which the
        // test expects the list to show the saved entry.
        host.pause().resume()
    }

    @Test
    fun passwordsAreSavedShownEditedCopiedAndDeleted() {
        val home = openWifiTab()
        savePassword(home, home.requireView().findViewById(R.id.tv_add_password), "Home", "home-pass")
        savePassword(home, home.requireView().findViewById(R.id.tv_add_password), "Office", "office-pass")
        assertEquals("Office", home.row(1).findViewById<TextView>(R.id.tv_name).text.toString())

        home.row(0).findViewById<View>(R.id.tv_show).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("home-pass", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()

        savePassword(home, home.row(1).findViewById(R.id.btn_edit), null, "new-pass")
        home.row(1).findViewById<View>(R.id.btn_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("new-pass", clipboard.primaryClip!!.getItemAt(0).text.toString())

        home.row(0).findViewById<View>(R.id.btn_delete).performClick()
        // Compared by list equality, so exactly one stored entry must remain: Office with the
        // edited password.
        assertEquals(listOf(PasswordInfo("Office", "new-pass")), WifiHomeFragment.loadPasswords())
        assertEquals("Office", home.row(0).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(1, home.requireView().findViewById<RecyclerView>(R.id.rv_password).adapter!!.itemCount)
    }

    @Test
    fun connectSignalBoostAndGuardOpenFromTheTab() {
        val home = openWifiTab()
        home.requireView().findViewById<View>(R.id.btn_connect).performClick()
        // Only the class is checked, but reading the intent also removes it from the queue. The
        // loop's startNext calls therefore see the intents of their own clicks, not this one.
        assertEquals(WifiConnectActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component!!.className)
        for ((button, title) in listOf(R.id.btn_signal_boost to "信号增强完成", R.id.btn_wifi_guard to "WiFi保镖完成")) {
            home.requireView().findViewById<View>(button).performClick()
            val check = startNext(home.requireActivity(), WifiOptimizeActivity::class.java)
            val result = runToResult(check)
            assertTrue(check.items.all { it.isComplete })
            assertEquals(title, result.text(R.id.tv_common_title))
        }
    }

    @Test
    fun eachShortcutOfTheResultOpensItsCheckEndingOnItsOwnResult() {
        val cases = listOf(
            Triple(R.id.iv_wffpj_finish, WifiOptimizeActivity::class.java, "WiFi保镖完成"),
            Triple(R.id.iv_xhzq_finish, WifiOptimizeActivity::class.java, "信号增强完成"),
            Triple(R.id.iv_fcwjc_finish, AntiFreeloadActivity::class.java, "防蹭网检测"),
            Triple(R.id.iv_wflljc_finish, TrafficCheckActivity::class.java, "流量监控完成")
        )
        for ((shortcut, check, title) in cases) {
            // Each shortcut is clicked on a freshly built result screen, because a click finishes
            // the screen it was made on.
            val intent = Intent(app, FunctionResultActivity::class.java).putExtra("from_statu", 9)
            val result = Robolectric.buildActivity(FunctionResultActivity::class.java, intent).setup().get()
            result.findViewById<View>(shortcut).performClick()
            assertTrue(result.isFinishing)
            assertEquals(title, runToResult(startNext(result, check)).text(R.id.tv_common_title))
        }
    }

    @Test
    fun antiCrackResultCountsOnlyOnceIn30Minutes() {
        fun open() = Robolectric.buildActivity(FunctionResultActivity::class.java,
            Intent(app, FunctionResultActivity::class.java).putExtra("from_statu", 8)).setup().get()
        val first = open()
        assertTrue(first.text(R.id.tv_text).startsWith("已清除"))
        assertEquals(View.GONE, first.findViewById<View>(R.id.iv_wffpj_finish).visibility)
        assertEquals("当前网络状态安全", open().text(R.id.tv_text))
        // Backdating guide_fpj_time by 31 minutes puts it just past the 30-minute window, so the
        // next open counts again. The second open above shows the safe text only because the first
        // one stored its time.
        Prefs.putLong("guide_fpj_time", System.currentTimeMillis() - 31 * 60 * 1000)
        assertTrue(open().text(R.id.tv_text).startsWith("已清除"))
    }

    @Test
    fun selectableItemAdapterBindsSelectedAndUnselectedRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list)
        val adapter = SelectableItemAdapter(activity)
        list.adapter = adapter
        // The third argument marks an item selected. The first string feeds the tens field and the
        // second the units field, as the assertions below read them.
        adapter.setNewData(mutableListOf(SelectableItem("1", "2", true), SelectableItem("3", "4", false)))
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val selected = list.findViewHolderForAdapterPosition(0)!!.itemView
        val unselected = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, selected.findViewById<View>(R.id.fimh_tags).visibility)
        assertEquals(View.GONE, unselected.findViewById<View>(R.id.fimh_tags).visibility)
        val tens = selected.findViewById<EditText>(R.id.fimzs_tens)
        assertEquals("1", tens.text.toString())
        assertFalse(tens.isEnabled)
        assertEquals(activity.getColor(R.color.purple_700), tens.currentTextColor)
        assertEquals(Color.BLACK, unselected.findViewById<EditText>(R.id.fimzs_units).currentTextColor)
        assertEquals("4", unselected.findViewById<EditText>(R.id.fimzs_units).text.toString())
    }
}
