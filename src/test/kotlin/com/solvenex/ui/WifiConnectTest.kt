/*
 * Tests the Wi-Fi connection screen under Robolectric against a shadow WifiManager. Before each
 * test, location is granted, Wi-Fi is on, three networks are scanned, Prefs records Home as a
 * previously connected SSID, and Office is added as a configured network. The screen puts SSIDs
 * found in that Prefs entry in rv_wifi_list1 and the rest in rv_wifi_list2. Tests drive it by
 * tapping rows, typing into the password dialog, and sending the system broadcasts the screen
 * listens for. Time is advanced with idleFor, usually two or three seconds after opening or a
 * broadcast, because the lists are read only after that delayed main-looper work has run.
 */
package com.solvenex.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.net.Prefs
import com.qs.wifi.fxllzs.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import core.permission.common.api.PermissionActivity
import core.wifi.common.ConnectingDialog
import core.wifi.common.LoadingDialog
import core.wifi.common.PasswordDialog
import core.wifi.common.SettingsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiConnectTest {

    private val app = RuntimeEnvironment.getApplication()
    private val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun radio() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        wm.isWifiEnabled = true
        scan("Home", "Cafe", "Office")
        // The entry is a JSON array of unquoted SSIDs; Home being in it is what places Home in the
        // saved list.
        Prefs.put("connect_ssid", "[\"Home\"]")
        // WifiConfiguration SSIDs carry quotes, so the quoted "Office" counts as configured even
        // though it is missing from Prefs; it appears in the new list yet connects without a
        // password.
        wm.addNetwork(WifiConfiguration().apply { SSID = "\"Office\"" })
    }

    private fun scan(vararg ssids: String) = shadowOf(wm).setScanResults(ssids.map {
        // The BSSID ends in the SSID's length, so Home and Cafe share …04 while Office gets …06.
        // Every result has -50 dBm on 2412 MHz and a WPA2-PSK capability string.
        ShadowScanResult.newInstance(it, "00:00:00:00:00:0" + it.length, "[WPA2-PSK-CCMP][ESS]", -50, 2412)
    })

    /**
     * Sets the current connection's SSID exactly as given, with no quotes added.
     */
    private fun connectTo(ssid: String) = shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance().also {
        shadowOf(it).setSSID(ssid)
    })

    /**
     * idleFor runs the tasks due within the given span; 0 runs only what is due now, so delayed
     * work needs seconds above 0.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Opens the screen and advances 2 s so its first delayed load has run before any list is read.
     */
    private fun open(): Activity = Robolectric.buildActivity(WifiConnectActivity::class.java).setup().get().also { idle(2) }

    private fun names(a: Activity, list: Int): List<String> {
        val rv = a.findViewById<RecyclerView>(list)!!
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_wifi_name)!!.text.toString() }
    }

    /**
     * first() throws if no attached row shows the ssid, so tapping a network that is missing fails
     * the test.
     */
    private fun tap(a: Activity, list: Int, ssid: String) {
        val rv = a.findViewById<RecyclerView>(list)!!
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_wifi_name)!!.text.toString() == ssid }.performClick()
        idle()
    }

    private fun enterPassword(password: String) {
        // The cast fails unless the latest dialog is the password dialog.
        val dialog = ShadowDialog.getLatestDialog() as PasswordDialog
        dialog.findViewById<EditText>(R.id.et_wifi_password)!!.setText(password)
        dialog.findViewById<View>(R.id.tv_password_ok)!!.performClick()
        idle()
    }

    private fun visible(a: Activity, id: Int) = a.findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun listSplitsIntoSavedAndNewNetworksAndRefreshes() {
        val a = open()
        assertEquals(listOf("Home"), names(a, R.id.rv_wifi_list1))
        // The order of list 2 is not asserted, hence the sort.
        assertEquals(listOf("Cafe", "Office"), names(a, R.id.rv_wifi_list2).sorted())

        scan("Home", "Cafe", "Office", "Library")
        // autoRefresh starts the refresh with a delay, so 3 s of idle let the rescan and list
        // update finish.
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoRefresh()
        idle(3)
        assertTrue(names(a, R.id.rv_wifi_list2).contains("Library"))
    }

    @Test
    fun newNetworkAsksForPasswordAndConnects() {
        val a = open()
        tap(a, R.id.rv_wifi_list2, "Cafe")
        enterPassword("secret123")

        // The passphrase is stored wrapped in quotes, as WifiConfiguration expects, and the new
        // network's id is the one last enabled.
        val cafe = wm.configuredNetworks.single { it.SSID == "\"Cafe\"" }
        assertEquals("\"secret123\"", cafe.preSharedKey)
        assertEquals(cafe.networkId, shadowOf(wm).lastEnabledNetwork.first)
        assertTrue(ShadowDialog.getLatestDialog() is ConnectingDialog)
    }

    @Test
    fun configuredNetworkConnectsWithoutPassword() {
        val a = open()
        // Office already has a configuration from radio(), so the tap enables it directly, without
        // a password dialog.
        tap(a, R.id.rv_wifi_list2, "Office")

        val office = wm.configuredNetworks.single { it.SSID == "\"Office\"" }
        assertEquals(office.networkId, shadowOf(wm).lastEnabledNetwork.first)
        assertTrue(ShadowDialog.getLatestDialog() is ConnectingDialog)
    }

    @Test
    fun connectedNetworkOffersSystemSettings() {
        connectTo("Home")
        val a = open()
        tap(a, R.id.rv_wifi_list1, "Home")

        val dialog = ShadowDialog.getLatestDialog() as SettingsDialog
        dialog.findViewById<View>(R.id.tv_confirm_ok)!!.performClick()
        // Confirming starts system Wi-Fi settings and removes Home's stored configuration.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).nextStartedActivity.action)
        assertTrue(wm.configuredNetworks.none { it.SSID == "\"Home\"" })

        // Leaving it there drops it from the saved networks.
        networkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED)
        // After the DISCONNECTED broadcast and 2 s of idle, Home is gone from Prefs and all three
        // networks are listed as new.
        idle(2)
        assertFalse(Prefs.getString("connect_ssid").contains("Home"))
        assertEquals(listOf("Cafe", "Home", "Office"), names(a, R.id.rv_wifi_list2).sorted())
    }

    private fun networkState(detailed: NetworkInfo.DetailedState, state: NetworkInfo.State) {
        // Broadcasts a network-state change carrying a Wi-Fi NetworkInfo in the given states; the
        // idle afterwards runs the screen's receiver.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
            WifiManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)
        ))
        idle()
    }

    @Test
    fun connectedBroadcastStoresSsidSoTheNextScanListsItAsSaved() {
        val a = open()
        tap(a, R.id.rv_wifi_list2, "Cafe")
        enterPassword("secret123")

        // The connection info is set before the broadcast, so that handling CONNECTED gives the
        // 连接成功 toast and stores Cafe in Prefs.
        connectTo("Cafe")
        networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED)
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast())
        assertTrue(Prefs.getString("connect_ssid").contains("Cafe"))

        idle(2)
        // After 2 s the connecting dialog has closed and the rescanned lists show Cafe as saved
        // and only Office as new.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("Cafe", "Home"), names(a, R.id.rv_wifi_list1).sorted())
        assertEquals(listOf("Office"), names(a, R.id.rv_wifi_list2))
    }

    @Test
    fun authenticationErrorAsksForThePasswordAgain() {
        val a = open()
        tap(a, R.id.rv_wifi_list2, "Cafe")
        enterPassword("wrong")
        val connecting = ShadowDialog.getLatestDialog()

        // ERROR_AUTHENTICATING on a supplicant change closes the connecting dialog, shows 密码错误,
        // and reopens the password dialog with its wrong-password hint visible.
        app.sendBroadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING))
        idle()
        assertFalse(connecting.isShowing)
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        val again = ShadowDialog.getLatestDialog() as PasswordDialog
        assertTrue(again.isShowing)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.tv_password_wrong)!!.visibility)

        enterPassword("right")
        // The retry updates Cafe's existing configuration; single() would throw if a second Cafe
        // entry had been added.
        assertEquals("\"right\"", wm.configuredNetworks.single { it.SSID == "\"Cafe\"" }.preSharedKey)
    }

    @Test
    fun emptyScanWaitsForFreshResults() {
        // With no scan results, a LoadingDialog stays up until SCAN_RESULTS_AVAILABLE_ACTION
        // arrives and the fresh results are listed.
        scan()
        val a = open()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)

        scan("Home", "Cafe")
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        idle(2)
        assertFalse(loading.isShowing)
        assertEquals(listOf("Home"), names(a, R.id.rv_wifi_list1))
        assertEquals(listOf("Cafe"), names(a, R.id.rv_wifi_list2))
    }

    @Test
    fun wifiOffShowsItsView() {
        // With Wi-Fi off at open, the off view replaces the list, and its open button both starts
        // system Wi-Fi settings and turns the radio on.
        wm.isWifiEnabled = false
        val a = open()
        assertTrue(visible(a, R.id.ll_wifi_no_open))
        assertFalse(visible(a, R.id.ll_wifi_list))

        a.findViewById<View>(R.id.tv_wifi_open2)!!.performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).nextStartedActivity.action)
        assertTrue(wm.isWifiEnabled)
    }

    @Test
    fun switchingWifiWhileOpenShowsTheOffViewThenTheList() {
        val screen = Robolectric.buildActivity(WifiConnectActivity::class.java).setup()
        val a = screen.get()
        idle(2)
        fun switch(on: Boolean) {
            wm.isWifiEnabled = on
            app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                if (on) WifiManager.WIFI_STATE_ENABLED else WifiManager.WIFI_STATE_DISABLED))
            idle(2)
        }
        // One registered receiver after two switches means switching adds no registrations, and
        // none after destroy means the screen unregisters it.
        fun receivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(WifiManager.WIFI_STATE_CHANGED_ACTION) }
        switch(false)
        assertTrue(visible(a, R.id.ll_wifi_no_open))
        assertFalse(visible(a, R.id.ll_wifi_list))
        switch(true)
        assertTrue(visible(a, R.id.ll_wifi_list))
        assertEquals(listOf("Home"), names(a, R.id.rv_wifi_list1))
        assertEquals(1, receivers())
        screen.destroy()
        assertEquals(0, receivers())
    }

    @Test
    fun deniedLocationPermissionShowsItsPrompt() {
        // With location denied at open, the permission view is shown instead of the list.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val a = open()
        assertTrue(visible(a, R.id.ll_wifi_no_loca))
        assertFalse(visible(a, R.id.ll_wifi_list))

        // Asked and refused in the system prompt: the reason is told.
        a.findViewById<View>(R.id.tv_wifi_loca)!!.performClick()
        // The prompt is started from the application, so it is read from the app's shadow. The
        // denial is delivered directly as request code 7 with result -1, which is
        // PERMISSION_DENIED.
        val ask = shadowOf(app).nextStartedActivity
        val prompt = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        prompt.onRequestPermissionsResult(7, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(-1))
        assertTrue(prompt.isFinishing)
        assertEquals("App需要授予定位权限扫描附近WiFi", ShadowToast.getTextOfLatestToast())

        // Once the permission is granted, the same button shows the list after 2 s, with Home
        // again in the saved list.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        a.findViewById<View>(R.id.tv_wifi_loca)!!.performClick()
        idle(2)
        assertTrue(visible(a, R.id.ll_wifi_list))
        assertEquals(listOf("Home"), names(a, R.id.rv_wifi_list1))
    }
}
