/*
 * Drives MainActivity under Robolectric against a local AppServer. It checks tab choice from the
 * "open_tab" extra and from the bar, the update check's dialog or toast, and feedback sent through
 * FeedbackViewModel. Each test calls serve before starting anything, so the server's url is
 * already in the SERVER_URL meta-data when the activity is built. waitFor links the server's work
 * to the main looper: it alternately sleeps and drains the looper until a condition holds or ten
 * seconds pass.
 */
package com.app.dialog

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.server.AppServer
import com.app.dialog.ui.AlarmFragment
import com.common.model.FeedbackBean
import com.melvotor.photo.FeedbackViewModel
import com.rentatra.jkffvxc.kkkkkd.CalendarHomeFragment
import com.solvenex.ui.WifiHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: AppServer? = null

    /** Starts the app's server on loopback, offering [latestCode] as its newest release. */
    private fun serve(latestCode: Int): AppServer {
        // A second serve in one test replaces the first server, as the update test does when it
        // switches from release 2 to release 1.
        server?.stop()
        // The version name is derived from the code, so latestCode 2 gives "1.2.0", the text the
        // dialog title is compared with.
        return AppServer(0, latestCode, "1.$latestCode.0", "修复已知问题").start().also {
            server = it
            // Written through the shadow's mutable package info, so it affects lookups made after
            // this call.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
                .applicationInfo!!.metaData.putString("SERVER_URL", it.url)
        }
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Does not fail on timeout; the assertion that follows reports it. The sleep gives background
     * threads time, and idle then runs whatever they posted to the main thread.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * A null tab leaves the extra out, so the activity picks its default tab, which the first test
     * expects to be tab 0 with WifiHomeFragment.
     */
    private fun start(tab: Int? = null): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        tab?.let { intent.putExtra("open_tab", it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * False when no fragment has the tag "tab<n>". Otherwise true only when that fragment is of
     * the given type and visible.
     */
    private fun MainActivity.shown(tab: Int, type: Class<*>) =
        supportFragmentManager.findFragmentByTag("tab$tab")?.let { type.isInstance(it) && it.isVisible } ?: false

    @Test
    fun openTabExtraPicksTheTabAndTheBarSwitchesTabs() {
        serve(1)
        val main = start(1)
        assertTrue(main.shown(1, AlarmFragment::class.java))
        // Starting on tab 1 must not create tab 0 at all.
        assertNull(main.supportFragmentManager.findFragmentByTag("tab0"))

        main.findViewById<TextView>(R.id.tab_calendar).performClick()
        // Runs the fragment change posted by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.shown(2, CalendarHomeFragment::class.java))
        assertFalse(main.shown(1, AlarmFragment::class.java))

        assertTrue(start().shown(0, WifiHomeFragment::class.java))
    }

    @Test
    fun updateCheckShowsTheNewerVersionOrUpToDate() {
        serve(2)
        start()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("发现新版本 1.2.0", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        serve(1)
        // Clears the first start's dialog, so the null check below sees only what the second start
        // did.
        ShadowDialog.reset()
        start()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun feedbackComesBackFromTheServer() {
        val server = serve(1)
        // The view model comes from the Koin global container.
        val viewModel = GlobalContext.get().get<FeedbackViewModel>()
        viewModel.getFeedback(FeedbackBean("连接总是断开", "qq 10001"))
        waitFor { viewModel.feedbackLiveData.value != null }
        assertEquals("已收到第1条反馈：连接总是断开", viewModel.feedbackLiveData.value)
        // The server records each feedback body; single() requires exactly one submission.
        assertEquals("qq 10001", server.feedback.single().get("contact").asString)
    }
}
