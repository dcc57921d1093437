/*
 * Robolectric tests for shared screens and helpers, most of them hosted in a fresh AboutActivity
 * from about(). They cover the version text and back button, a frame-animation screen, the message
 * dialog, the runtime and all-files permission flows, the agreement flag and the main coroutine
 * dispatcher. The permission tests follow one order: checkPermisssion shows a dialog, and clicking
 * its confirm view issues the request. The test then grants or denies in the shadow application
 * and passes the answer to onRequestPermissionsResult itself. Activities built one after another
 * in a test share the application's permission state.
 */
package util

import android.Manifest
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.net.Prefs
import com.app.dialog.ConfirmDialogFragment
import com.app.dialog.MessageDialogFragment
import com.qs.wifi.fxllzs.R
import com.rentatra.jkffvxc.uuuudf.AboutActivity
import com.rentatra.jkffvxc.uuuudf.UsageAnimActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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
import kotlinx.coroutines.internal.MainDispatcherFactory

@RunWith(RobolectricTestRunner::class)
class CommonPartsTest {

    /**
     * Each call builds and sets up a new AboutActivity, so a test needing two requests builds two
     * screens.
     */
    private fun about() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun aboutShowsVersionNameFromPackageAndBackCloses() {
        val activity = about()
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        assertTrue(Prefs.getBoolean("isFirst"))
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screensShowTheirLayoutsInTheDefaultTheme() {
        assertEquals(0x7f110008, getThemeId())
        val usage = Robolectric.buildActivity(UsageAnimActivity::class.java).setup().get()
        // The cast fails unless the image view's drawable is a frame animation, which must have
        // exactly two frames.
        val animation = usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        assertEquals(2, animation.numberOfFrames)
        val confirm = Robolectric.buildActivity(ConfirmDialogFragment::class.java).setup().get()
        assertTrue(confirm.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }

    @Test
    fun messageDialogShowsDefaultOrGivenText() {
        val activity = about()
        val dialog = MessageDialogFragment()
        dialog.show(activity.supportFragmentManager, "m")
        // show only queues a transaction; running it at once creates the dialog's views so they
        // can be read.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals("暂无消息", (dialog.findCachedView(R.id.tvMessage) as TextView).text.toString())
        val other = MessageDialogFragment().apply { messageResId = R.string.permission_title }
        other.show(activity.supportFragmentManager, "m2")
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals("权限申请", (other.findCachedView(R.id.tvMessage) as TextView).text.toString())
    }

    private fun answerPermissionRequest(activity: AboutActivity, result: Int): Boolean {
        var called = false
        activity.checkPermisssion(getLocationPermissions(), 3) { called = true }
        // The request is made only after the confirm view of the dialog opened by checkPermisssion
        // is clicked, so it is read afterwards.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_permission_confirm).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting or denying in the shadow makes later permission checks agree with the
            // answer given.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*request.requestedPermissions)
        }
        // Robolectric delivers no result for a permission request, so the answer is passed in
        // directly. The helper returns whether the action ran.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        return called
    }

    @Test
    fun permissionFlowGrantsAndDenies() {
        assertTrue(answerPermissionRequest(about(), PackageManager.PERMISSION_GRANTED))
        // once granted, the action runs at once
        var again = false
        // A fresh screen sees the grant made above, and the action runs before checkPermisssion
        // returns, with no dialog.
        about().checkPermisssion(getLocationPermissions(), 3) { again = true }
        assertTrue(again)

        // Revoking first is needed: as the previous step shows, with the grant in place the action
        // would run at once and no request would be made.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(answerPermissionRequest(about(), PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_rationale_message).isShown)
    }

    @Test
    fun storageOnCode2OpensAllFilesSettings() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        val activity = about()
        // Setting the all-files operation to ignored makes the app see that access as not held.
        shadowOf(activity.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), activity.packageName, AppOpsManager.MODE_IGNORED
        )
        var called = false
        activity.checkPermisssion(getStoragePermissions(), 2) { called = true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_permission_confirm).performClick()
        // With code 2 and storage permissions, the confirm click opens the all-files settings
        // screen for a result under MANAGE_STORAGE_REQUEST_CODE. The action stays unrun because no
        // result arrives.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
        assertEquals(MANAGE_STORAGE_REQUEST_CODE, started.requestCode)
        assertFalse(called)
    }

    @Test
    fun agreementIsKept() {
        assertFalse(AgreementPrefs.getAgreementStatus())
        AgreementPrefs.setAgreementStatus(true)
        assertTrue(AgreementPrefs.getAgreementStatus())
    }

    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun mainDispatcherRunsOnMainLooper() {
        // next() takes the first factory the service lookup finds and throws if it finds none.
        val factory = unnamed.ServiceProviders.loadMainDispatcherFactories().next() as MainDispatcherFactory
        var ran = false
        GlobalScope.launch(factory.createDispatcher(emptyList())) { ran = true }
        // Idling the main looper runs anything the dispatcher posted there before the flag is
        // checked.
        ShadowLooper.idleMainLooper()
        assertTrue(ran)
    }
}
