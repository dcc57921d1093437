package com.qs.wifi.fxllzs.ui.splash

import android.os.Looper
import android.view.View
import app.server.AppServer
import app.util.net.Prefs
import app.widget.dialog.common.privacy.agreement.PrivacyDialog
import com.app.dialog.MainActivity
import com.qs.wifi.fxllzs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup().get()
    }

    private fun privacyDialog() = ShadowDialog.getLatestDialog() as PrivacyDialog

    @Test
    fun agreeSavesConsentAndOpensMainAfterThreeSeconds_secondStartSkipsDialog() {
        val splash = launch()
        assertTrue(privacyDialog().isShowing)
        assertFalse(AgreementPrefs.getAgreementStatus())

        privacyDialog().findViewById<View>(R.id.privacy_agree)!!.performClick()
        assertTrue(AgreementPrefs.getAgreementStatus())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.fznn_kmzyd).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab0")!!.isVisible)

        val again = launch()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = launch()
        privacyDialog().findViewById<View>(R.id.privacy_disagree)!!.performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.getAgreementStatus())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun nonBaiduChannelStoresTheLinksTheServerSent() {
        launch()
        val deadline = System.currentTimeMillis() + 10_000
        while (Prefs.getString("detailed_list_agreement").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(server.url + "agreement/privacy.html", Prefs.getString("privacy_agreement"))
        assertEquals(server.url + "agreement/user.html", Prefs.getString("user_agreement"))
        assertEquals(server.url + "agreement/sdk-list.html", Prefs.getString("sdk_list_agreement"))
        assertEquals(server.url + "agreement/detailed-list.html", Prefs.getString("detailed_list_agreement"))
    }
}
