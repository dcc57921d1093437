/*
 * Tests SplashActivityZs started by the launcher intent: first-run consent, the delayed move to
 * MainActivity, closing on refusal, and agreement links fetched from the server. A fresh AppServer
 * is started before each test, its url written into the SERVER_URL meta-data before any launch,
 * and stopped afterwards. Timed steps are driven with idleFor on the main looper. Work off the
 * main thread is awaited by polling with a ten-second real-time deadline.
 */
package com.qs.wifi.fxllzs.ui.splash

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.server.AppServer
import app.util.net.Prefs
import app.widget.dialog.common.privacy.agreement.PrivacyDialog
import com.app.dialog.MainActivity
import com.qs.wifi.fxllzs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import util.AgreementPrefs

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer(0, 1, "1.0.0", "").start()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("SERVER_URL", server.url)
    }

    @After
    fun stopServer() = server.stop()

    /** Starts the app as the launcher does. */
    private fun launch(): SplashActivityZs {
        // The !! requires the manifest to declare a launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup().get()
    }

    /**
     * The cast fails if the latest dialog is not the PrivacyDialog.
     */
    private fun privacyDialog() = ShadowDialog.getLatestDialog() as PrivacyDialog

    @Test
    fun agreeSavesConsentAndOpensMainAfterThreeSeconds_secondStartSkipsDialog() {
        val splash = launch()
        assertTrue(privacyDialog().isShowing)
        assertFalse(AgreementPrefs.getAgreementStatus())

        privacyDialog().findViewById<View>(R.id.privacy_agree)!!.performClick()
        assertTrue(AgreementPrefs.getAgreementStatus())
        // the splash image, once Glide has loaded it on its worker thread
        val image = splash.findViewById<ImageView>(R.id.fznn_kmzyd)
        val deadline = System.currentTimeMillis() + 10_000
        // Ends on a drawable or after ten seconds; in the second case, the assertions below fail.
        while (image.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, image.visibility)
        assertNotNull(image.drawable)
        // The looper's clock moves only through idleFor, so the real-time wait above does not
        // count. At 2900 ms after agreeing, nothing has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        // 2900 + 100 reaches the 3000 ms delay, so the start of MainActivity fires now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Without the extra, MainActivity shows tab 0.
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab0")!!.isVisible)

        // agreed before: no dialog; turned at 1 s, the splash still opens the main screen once
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val again = Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup()
        // The list holds the dialogs shown in this test. One entry, from the first start, means
        // the second start showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Recreated with 1 s of the delay gone; three more seconds cover the rest of either timer.
        again.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Exactly one start is recorded, so the recreated activity does not open the main screen a
        // second time.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = launch()
        privacyDialog().findViewById<View>(R.id.privacy_disagree)!!.performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.getAgreementStatus())
        // Five seconds of looper time pass, well past the 3 s delay, and nothing starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun nonBaiduChannelStoresTheLinksTheServerSent() {
        launch()
        val deadline = System.currentTimeMillis() + 10_000
        // The loop does not idle the main looper, so the links must be stored off the main thread.
        // It waits only for this key, so the other three must be stored no later than this one.
        while (Prefs.getString("detailed_list_agreement").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // The url is joined directly, so it must end with a slash.
        assertEquals(server.url + "agreement/privacy.html", Prefs.getString("privacy_agreement"))
        assertEquals(server.url + "agreement/user.html", Prefs.getString("user_agreement"))
        assertEquals(server.url + "agreement/sdk-list.html", Prefs.getString("sdk_list_agreement"))
        assertEquals(server.url + "agreement/detailed-list.html", Prefs.getString("detailed_list_agreement"))

        // the dialog, shown before they came, opens each agreement by its name
        val message = privacyDialog().findViewById<TextView>(R.id.privacy_message)!!
        val text = message.text as Spanned
        for ((name, page) in listOf("《用户协议》" to "user", "《隐私政策》" to "privacy")) {
            // Looks at the span under the name's first character; single() requires exactly one
            // clickable span there.
            text.getSpans(text.indexOf(name), text.indexOf(name) + 1, ClickableSpan::class.java).single().onClick(message)
            val view = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            // The dialog appeared before the links arrived, yet it opens the server's link, so it
            // reads the links when clicked.
            assertEquals(server.url + "agreement/$page.html", view.dataString)
        }
    }
}
