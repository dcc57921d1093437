/*
 * Lists nearby Wi-Fi networks in two RecyclerViews and drives connecting to them. The first list
 * holds networks whose SSID is in a JSON list persisted under "connect_ssid", and the second holds
 * the rest. WifiHelper sends switch, list, location and retry events to wifiListener, which splits
 * the list, toggles the Wi-Fi-off, location and list panels, and on switch-on schedules
 * refreshWifiList to mark the connected item and move it to the top. Tapping an item records it in
 * connectedItem, registers WiFiConnectReceiver, and then opens system settings, reconnects through
 * a system-saved configuration, or asks for a password. The receiver reports outcomes to
 * onConnectStatus, which updates the persisted list, unregisters the receiver and rebinds the
 * listener two seconds later to reload.
 */
package com.solvenex.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.wifilist.adapter.LocationDialog
import com.wifilist.adapter.WifiItem
import com.wifilist.adapter.WifiListAdapter
import com.main.app.App
import com.google.gson.Gson
import com.qs.wifi.finder.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.app.dialog.base.BaseActivity
import app.util.net.ClickBinder
import app.util.net.Prefs
import app.util.net.StatusBarUtil
import core.base.common.showTipToast
import core.base.common.showToast
import util.checkPermisssion
import util.getLocationPermissions
import util.loadInter
import util.loadNative
import core.permission.common.api.PermissionManager
import core.permission.common.api.PermissionRequest
import core.permission.common.api.model.Permission
import core.permission.common.api.model.Permissions
import core.wifi.common.ConnectingDialog
import core.wifi.common.DialogCallback
import core.wifi.common.LoadingDialog
import core.wifi.common.PasswordDialog
import core.wifi.common.SettingsDialog
import core.wifi.common.WifiConnectCallback
import core.wifi.common.WifiConnector
import core.wifi.common.WifiHelper
import core.wifi.common.WifiInfoHelper
import core.wifi.common.WifiListListener
import core.wifi.common.WifiState
import core.wifi.common.WifiStateProvider
import kotlinx.android.synthetic.main.activity_wifi_connect_xhh.*

class WifiConnectActivity : BaseActivity(), WifiConnectCallback {

    // Created lazily by showLoadingDialogInternal and reused, so repeated retries show one dialog
    // instead of stacking new ones.
    private var loadingDialog: LoadingDialog? = null
    // One instance reused across attempts. It is closed by dismissConnectingDialog, by the
    // receiver's authentication-error path or by the timeout in showConnectingDialog.
    private var connectingDialog: ConnectingDialog? = null

    // Adapter for rv_wifi_list1, filled by onListLoaded with scanned networks whose SSID appears
    // in the persisted "connect_ssid" list.
    private var savedAdapter: WifiListAdapter? = null
    // Adapter for rv_wifi_list2, filled with the scanned networks whose SSID is not in the
    // persisted list.
    private var newAdapter: WifiListAdapter? = null

    // Set to the first element of each non-empty list delivered to onListLoaded.
    private var pendingItem: WifiItem? = null
    // Invoked when request 999 returns and Settings.System.canWrite reports the permission as
    // granted.
    private var pendingAction: (() -> Unit)? = null
    // Last value from onSwitchChanged. While it is false, updateLayoutState returns at once, so
    // the panels set by showWifiOffView stay in place.
    private var wifiOn: Boolean = false
    // Starts true and is cleared only by onLocationDenied. It is set back to true before each
    // rebind (refresh, permission granted, after a connect status), so every reload starts by
    // assuming the permission is present.
    private var locationGranted: Boolean = true

    // The last tapped item. The receiver compares broadcasts against it to decide whether they
    // belong to this attempt and which SSID to record or remove.
    private var connectedItem: WifiItem? = null

    private val logTag = "WiFiConnectReceiver"

    override fun getLayoutId(): Int = R.layout.activity_wifi_connect_xhh

    override fun initView(savedInstanceState: Bundle?) {
        loadNative(fl_a_container)
        iv_back.setOnClickListener { finish() }
        initListener()
    }

    fun initListener() {}

    // Only request code 999 is acted on. Because the result code is ignored, the write-settings
    // permission is checked again directly through Settings.System.canWrite.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            if (Settings.System.canWrite(App.getAppContext())) {
                pendingAction?.invoke()
            } else {
                showToast("此功能需要开启权限才可使用")
            }
        }
    }

    // Removes the receiver that item taps register. unregisterWifiReceiver absorbs the exception
    // raised when it is no longer registered.
    override fun onDestroy() {
        super.onDestroy()
        unregisterWifiReceiver()
    }

    override fun initData() {
        StatusBarUtil.setTopPadding(this, rl_wifi_list_all)
        Prefs.put("isFirst",true)
        Prefs.put("isFirstWifi",true)

        // Both adapters exist before bindListener is called, so the ?. calls in onListLoaded do
        // not skip a list that arrives straight after binding.
        savedAdapter = WifiListAdapter(this,1, this)
        newAdapter = WifiListAdapter(this,2, this)

        WifiHelper.bindListener(this, wifiListener)

        rv_wifi_list1.layoutManager = LinearLayoutManager(this)
        rv_wifi_list1.adapter = savedAdapter
        // Registering the receiver before branching means broadcasts from whichever connect path
        // runs are caught. An item already connected only offers the system Wi-Fi settings screen.
        savedAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as WifiItem
            // Must be set before the connect starts, because the receiver reads it when the first
            // state broadcast arrives.
            connectedItem = item
            registerReceiver()
            if (item.isConnected()) {
                var mTempDialog = SettingsDialog(this@WifiConnectActivity)
                mTempDialog.onClickAction(object : SettingsDialog.ActionListener {
                    override fun onAction() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                })
                mTempDialog.show()
                return@setOnItemClickListener
            }
            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val mWifiConfiguration = wm.configuredNetworks
            for (wifiConfiguration in mWifiConfiguration) {
                // WifiConfiguration.SSID is quoted, so the quotes are stripped before comparing: a
                // stored "\"Home\"" becomes Home and matches an item whose ssid() is Home, which
                // then reconnects with the saved credentials.
                if (wifiConfiguration.SSID.replace("\"", "") == item.ssid() ) {
                    showConnectingDialog()
                    WifiConnector.instance().connectSaved(item.ssid(), item.type())
                    return@setOnItemClickListener
                }
            }
            // 未保存 → 弹出密码框
            var mTempDialog = PasswordDialog(this@WifiConnectActivity, item.ssid() ?: "")
            mTempDialog.onSubmit(object : PasswordDialog.SubmitListener {
                override fun submit(password: String) {
                    showConnectingDialog()
                    WifiConnector.instance().connect(
                        item.ssid(),
                        item.type() ,
                        password
                    )
                }
            })
            mTempDialog.show()
        }

        rv_wifi_list2.layoutManager = LinearLayoutManager(this)
        rv_wifi_list2.adapter = newAdapter
        // Same branching as the first list. An item missing from the persisted list may still have
        // a system configuration, in which case it reconnects without asking for a password.
        newAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as WifiItem
            connectedItem = item

            registerReceiver()

            if (item.isConnected()) {
                var mTempDialog = SettingsDialog(this@WifiConnectActivity)
                mTempDialog.onClickAction(object : SettingsDialog.ActionListener {
                    override fun onAction() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                })
                mTempDialog.show()
                return@setOnItemClickListener
            }

            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val mWifiConfiguration = wm.configuredNetworks
            for (wifiConfiguration in mWifiConfiguration) {
                if (wifiConfiguration.SSID.replace("\"", "") == item.ssid() ) {
                    showConnectingDialog()
                    WifiConnector.instance().connectSaved(item.ssid(), item.type())
                    return@setOnItemClickListener
                }
            }

            val mTempDialog = PasswordDialog(this@WifiConnectActivity, item.ssid() ?: "")
            mTempDialog.onSubmit(object : PasswordDialog.SubmitListener {
                override fun submit(password: String) {
                    showConnectingDialog()
                    WifiConnector.instance().connect(item.ssid(), item.type(), password)
                }
            })
            mTempDialog.show()
        }


        // Pull-to-refresh resets the location flag and rebinds so WifiHelper delivers a fresh
        // round of events. finishRefresh runs at once and does not wait for the new list.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@WifiConnectActivity.loadInter{}
                locationGranted = true
                rebindWifiListener()
                refreshLayout.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    // The list panel is made visible whatever state.isEnabled() returns. Only locationGranted
    // being false swaps it for the location prompt.
    private fun updateLayoutState(state: WifiState) {

        if(!wifiOn){
            return
        }

        if (!state.isEnabled()) {
            ll_wifi_no_open.visibility = View.GONE
            ll_wifi_no_loca.visibility = View.GONE
            ll_wifi_list.visibility = View.VISIBLE
        } else {
            ll_wifi_no_open.visibility = View.GONE
            ll_wifi_no_loca.visibility = View.GONE
            ll_wifi_list.visibility = View.VISIBLE
        }

        // wifi 开启状下再判断定位权限
        if (!locationGranted) {
            // 有wifi ,但没开定位
            ll_wifi_no_open.visibility = View.GONE
            ll_wifi_list.visibility = View.GONE
            ll_wifi_no_loca.visibility = View.VISIBLE

            // The click handler is set again on each call. A grant clears the prompt by rebinding,
            // and a denial only shows a toast.
            tv_wifi_loca.setOnClickListener {
                PermissionManager.getInstance().request(Permissions.of(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), object: PermissionRequest.Callback {
                    override fun onGranted(permissions: Array<Permission>) {
                        locationGranted = true;
                        rebindWifiListener()
                    }

                    override fun onDenied(permissions: Array<Permission>) {
                        this@WifiConnectActivity.showLocationPermissionDenied()
                    }
                })
            }
        }
    }

    // Runs two seconds later on the main thread and reads the current Wi-Fi state at that moment.
    // It mutates each adapter's own data list in place and then notifies. Each call posts its own
    // delayed run, and earlier runs are not cancelled.
    fun refreshWifiList() {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            val curState = WifiStateProvider.current()

            updateLayoutState(curState)

            savedAdapter?.let {
                val fixedSaved = it.data
                fixedSaved.forEach{ item ->
                    if (!curState.isEnabled()) {
                        item.setSelected(false)
                        return@forEach
                    }
                    // Example: a current SSID of "\"Cafe\"" becomes Cafe and selects only the item
                    // named Cafe. A null or empty SSID leaves every item unselected.
                    item.setSelected(
                        curState.ssid()?.isNotEmpty() == true
                                &&
                                (curState.ssid()!!.replace("\"", "") == item.ssid())
                    )
                }

                // Example: [A, B, C] with C connected is at index 2, so it becomes [C, A, B].
                // Index 0 or no connected item leaves the order unchanged.
                val connected = fixedSaved.firstOrNull { it -> it.isConnected() }
                if (connected != null) {
                    // 找到已经连接的wifi
                    val connectedIndex = fixedSaved.indexOf(connected)
                    if (connectedIndex > 0) {
                        // 把已经连接的wifi放最顶部
                        fixedSaved.remove(connected)
                        fixedSaved.add(0,connected)
                    }
                }

                // Only the saved section is hidden when empty. Visibility of the second section is
                // left to onListLoaded.
                ll_list_1.visibility = if (fixedSaved.isNotEmpty()) View.VISIBLE else View.GONE

                updateConnectedItem(fixedSaved)
                it.notifyDataSetChanged()
            }
            // Same selection and reordering as for savedAdapter, applied to the second list.
            newAdapter?.let {
                val fixSaved = it.data
                fixSaved.forEach{ item ->
                    if (!curState.isEnabled()) {
                        item.setSelected(false)
                        return@forEach
                    }
                    item.setSelected(
                        curState.ssid()?.isNotEmpty() == true
                                &&
                                (curState.ssid()!!.replace("\"", "") == item.ssid())
                    )
                }

                val connected = fixSaved.firstOrNull { it -> it.isConnected() }
                if (connected != null) {
                    // 找到已经连接的wifi
                    val connectedIndex = fixSaved.indexOf(connected)
                    if (connectedIndex > 0) {
                        // 把已经连接的wifi放最顶部
                        fixSaved.remove(connected)
                        fixSaved.add(0,connected)
                    }
                }

                updateConnectedItem(fixSaved)
                it.notifyDataSetChanged()
            }
        }, 2000)
    }

    // Bound to WifiHelper in initData and again by rebindWifiListener. Every reload in this class
    // arrives through these callbacks.
    private val wifiListener = object : WifiListListener {

        // The flag is stored before refreshing, so the delayed updateLayoutState sees the new
        // value.
        override fun onSwitchChanged(isOn: Boolean) {
            wifiOn = isOn;
            if(isOn){
                refreshWifiList();
            }else{
                showWifiOffView();
            }
        }

        // A null or empty list hides both sections and shows the empty panel. The ll_list_1 null
        // checks skip view work when the synthetic lookup finds no view.
        override fun onListLoaded(list: MutableList<WifiItem>?) {
            if (list.isNullOrEmpty()) {
                if (ll_list_1 == null) return
                ll_list_1.visibility = View.GONE
                ll_list_2.visibility = View.GONE
                ll_list_empty.visibility = View.VISIBLE
                return;
            }

            // The first element of the delivered list, taken before it is split.
            pendingItem = list.get(0)

            ll_list_1?.let {
                ll_list_2.visibility = View.VISIBLE
                ll_list_empty.visibility = View.GONE
                val savedSsids = loadSavedSsids();
                val layer_1 = mutableListOf<WifiItem>();
                val layer_2 = mutableListOf<WifiItem>();
                // Matching uses exact string equality with item.ssid(). Example: saved [Home] and
                // scan [Home, Cafe] give layer_1 [Home] and layer_2 [Cafe].
                list.forEach{item ->
                    val savedSsid = savedSsids.firstOrNull { it == item.ssid() }
                    if (savedSsid == null) {
                        layer_2.add(item);
                    }else{
                        layer_1.add(item);
                    }
                }

                // Replaces each adapter's data with its partition. The connected-first ordering is
                // applied only when refreshWifiList runs, not here.
                savedAdapter?.setNewData(layer_1);
                savedAdapter?.notifyDataSetChanged()
                newAdapter?.setNewData(layer_2);
                newAdapter?.notifyDataSetChanged()

                updateConnectedItem(list);
            }
        }

        // The flag is set before the view check, so a later updateLayoutState still shows the
        // location prompt even if the views were missing here.
        override fun onLocationDenied() {
            locationGranted = false

            if (ll_wifi_list == null) return

            // 有wifi ,但没开定位
            ll_wifi_no_open.visibility = View.GONE
            ll_wifi_list.visibility = View.GONE
            ll_wifi_no_loca.visibility = View.VISIBLE

            // Uses checkPermisssion with request 3. Only its success callback is handled here, and
            // it rebinds to reload the list.
            tv_wifi_loca.setOnClickListener {
                this@WifiConnectActivity.checkPermisssion(
                    getLocationPermissions(),
                    3
                ) {
                    locationGranted = true;
                    rebindWifiListener()
                }
            }
        }

        override fun onRetry() {
            // Shows the shared loading dialog, or leaves it alone if it is already visible.
            showLoadingDialogInternal();
        }
    }

    private fun updateConnectedItem(fixSaved: MutableList<WifiItem>) {
        val item = fixSaved.firstOrNull { it -> it.isConnected() }
        if(item !=null && item.ssid()?.isNotEmpty() == true){
            item.ssid()
        }
    }

    // The single path used to request fresh data: after refresh, after permission grants, after a
    // connect status and from LocationDialog.
    private fun rebindWifiListener() {
        WifiHelper.bindListener(this, wifiListener)
    }

    /** 关闭 WiFi 后的底部提示 */
    fun showWifiOffView() {
        // Hides the list and location panels and shows the Wi-Fi-off panel, then binds the open
        // button.
        ll_wifi_list.visibility = View.GONE
        ll_wifi_no_open.visibility = View.VISIBLE
        ll_wifi_no_loca.visibility = View.GONE
        ClickBinder.bind(tv_wifi_open2, object : ClickBinder.ClickListener {
            // Opens the system Wi-Fi settings, builds the location dialog, then tries to turn
            // Wi-Fi on. The as? cast skips the call when no WifiManager is returned.
            override fun onClick() {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
                showLocationDialog()
                val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                wifiManager?.isWifiEnabled = true
            }
        })
    }

    // A dedicated Handler, so removeCallbacksAndMessages(null) in showConnectingDialog clears only
    // timeout posts. Refresh and status posts use their own Handler instances.
    private val connectTimeout = android.os.Handler(android.os.Looper.getMainLooper())

    private fun showConnectingDialog() {
        // The dialog is built once and shown again on later attempts.
        if (connectingDialog == null) {
            connectingDialog = ConnectingDialog(this)
            connectingDialog?.show()
        } else {
            connectingDialog?.show()
        }
        // If the dialog is still showing after 10000 ms, no success or failure broadcast closed
        // it, so it is dismissed and a failure toast is shown. An earlier attempt's timeout is
        // dropped, so it can't close this attempt's dialog.
        connectTimeout.removeCallbacksAndMessages(null)
        connectTimeout.postDelayed({
            if (connectingDialog != null && connectingDialog!!.isShowing) {
                connectingDialog!!.dismiss();
                showTipToast("连接失败");
            }
        }, 10000)
    }
    // Does nothing when the dialog was never created or is already hidden.
    private fun dismissConnectingDialog() {
        connectingDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    private fun showLocationDialog() {
        // Confirming the dialog rebinds the listener, so the list reloads after the user returns
        // from settings.
        LocationDialog(this@WifiConnectActivity, object : DialogCallback {
            override fun onConfirm() {
                rebindWifiListener()
            }
        })
    }

    // A single instance created on first use and kept, so unregisterWifiReceiver removes the same
    // object that registerReceiver added.
    private var wifiReceiver: BroadcastReceiver? = null
    private fun getWifiReceiver(): BroadcastReceiver {
        if (wifiReceiver == null) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (wifiReceiver == null) {
                    wifiReceiver = WiFiConnectReceiver()
                }
            }
        }
        return wifiReceiver!!
    }

    // Called on every item tap, and listens for both network-state and supplicant-state
    // broadcasts.
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        registerReceiver(getWifiReceiver(), intentFilter)
    }
    // An inner class, so it reads the activity's connectedItem directly. When intent is null,
    // String?.equals returns false for both actions and nothing happens.
    inner class WiFiConnectReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when {
                intent?.action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) -> {
                    try {
                        // 监听wifi连接状态变化的广播
                        if (intent!!.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                            val info: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                            val state: NetworkInfo.DetailedState? = info?.detailedState;
                            Log.e(logTag, "" + state)
                            when (state) {
                                NetworkInfo.DetailedState.DISCONNECTED -> {
                                    // 断开时判断 connectedItem 是否为当前连接的wifi
                                    Log.e(logTag, "DISCONNECTED")
                                    // Only acts when the tapped item was already marked connected,
                                    // so losing that network removes its SSID from the persisted
                                    // list.
                                    if (connectedItem != null && connectedItem!!.isConnected()) {
                                        onConnectStatus("DISCONNECTED", connectedItem?.ssid()!!);
                                    }
                                }
                                NetworkInfo.DetailedState.DISCONNECTING -> {
                                    Log.e(logTag, "DISCONNECTED")
                                }

                                NetworkInfo.DetailedState.IDLE -> {
                                    Log.e(logTag, "DISCONNECTED")
                                }

                                NetworkInfo.DetailedState.SCANNING -> {
                                    Log.e(logTag, "DISCONNECTED")
                                }

                                NetworkInfo.DetailedState.BLOCKED -> {
                                    Log.e(logTag, "BLOCKED")
                                }
                                NetworkInfo.DetailedState.FAILED -> {
                                    Log.e(logTag, "FAILED")
                                }
                                NetworkInfo.DetailedState.SUSPENDED -> {
                                    Log.e(logTag, "SUSPENDED")
                                }
                                NetworkInfo.DetailedState.CONNECTING -> {
                                    Log.e(logTag, "CONNECTING")
                                }
                                NetworkInfo.DetailedState.CONNECTED ->{
                                    Log.e(logTag, "CONNECTED");
                                    val currentSsid = WifiInfoHelper.currentSsid()
                                    // A success counts only when the tapped item was not already
                                    // connected and the quote-stripped current SSID equals its
                                    // SSID. For example, "\"Cafe\"" after tapping Cafe records
                                    // Cafe and shows the success toast.
                                    if (connectedItem != null && !connectedItem!!.isConnected() && currentSsid.replace("\"","") == connectedItem?.ssid()) {
                                        onConnectStatus("CONNECTED", connectedItem?.ssid()!!);
                                        showTipToast("连接成功");
                                    }
                                }
                                NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                    Log.e(logTag, "OBTAINING_IPADDR： 额外信息：" + info?.extraInfo)
                                }
                                NetworkInfo.DetailedState.AUTHENTICATING -> {
                                    Log.e(logTag, "AUTHENTICATING")
                                }
                                else -> {
                                    Log.e(logTag, "Default")
                                }
                            }
                        } else {
                            Log.e(logTag, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
                intent?.action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) -> {
                    // The error extra defaults to -1 when absent. Only ERROR_AUTHENTICATING closes
                    // the connecting dialog, reopens the password dialog through WifiConnector for
                    // the tapped SSID and type, and shows a toast.
                    val error: Int = intent!!.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    if (error == WifiManager.ERROR_AUTHENTICATING) {
                        dismissConnectingDialog();
                        WifiConnector.instance().showPasswordDialog(connectedItem?.ssid(), connectedItem?.type() , true);
                        showTipToast("密码错误");
                    }
                }
            }
        }
    }
    // The field stays non-null after unregistering. The catch absorbs the IllegalArgumentException
    // Android raises when the receiver is not registered, for example in onDestroy after
    // onConnectStatus has already unregistered it.
    private fun unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            try {
                unregisterReceiver(wifiReceiver)
            } catch (_: Exception) {}
        }
    }

    private fun showLoadingDialogInternal() {

        if (loadingDialog == null) {
            // Created once with the TransparentDialog style and shown only when it is not already
            // visible.
            loadingDialog = LoadingDialog(this,R.style.TransparentDialog)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /** 定位权限被拒绝时的提示 */
    fun showLocationPermissionDenied() {
        showToast("App需要授予定位权限扫描附近WiFi");
    }

    // Persists the outcome first and unregisters at once, so later broadcasts from this attempt
    // are ignored. Two seconds later it closes the connecting dialog and rebinds, so the lists are
    // split again using the updated SSID list. Any other status string only unregisters and
    // reloads.
    override fun onConnectStatus(status: String,ssid:String) {
        Log.e("wifi connect status = ",status);
        when(status){
            "CONNECTED" -> {
                addConnectedSsid(ssid)
            }
            "DISCONNECTED" -> {
                removeConnectedSsid(ssid)
            }
        }
        unregisterWifiReceiver();
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // 隐藏连接中dialog
            dismissConnectingDialog();
            // UI 归零显示
            locationGranted = true
            rebindWifiListener()
        },2000)
    }

    /** 读取已保存的 SSID 列表 */
    private fun loadSavedSsids(): MutableList<String> {
        // Expects a JSON array of strings, so "[\"Home\",\"Cafe\"]" becomes [Home, Cafe]. Gson
        // returns null for missing input, which is turned into an empty list, and malformed JSON
        // is caught and also yields an empty list.
        return try {
            val json = Prefs.getString("connect_ssid")
            val type = object
                : com.google.gson.reflect.TypeToken<MutableList<String>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            e.printStackTrace();
            mutableListOf()
        }
    }
    private fun addConnectedSsid(item: String) {
        // A read-modify-write on the stored list. An SSID already present is skipped, so each SSID
        // is stored at most once, and nothing is written in that case.
        val ssids = loadSavedSsids()
        // 去重：如果已经存在，不再添加
        if (ssids.firstOrNull { it == item } == null) {
            ssids.add(item)  // 直接添加 ssid 字符串
            Prefs.put("connect_ssid", Gson().toJson(ssids))
        }
    }
    private fun removeConnectedSsid(item: String) {
        // Writes back only when the SSID is present. remove drops its first occurrence, which is
        // the only one because addConnectedSsid never adds duplicates.
        val list = loadSavedSsids()

        // 直接按 ssid 判断是否包含
        val target = list.firstOrNull { it == item }

        if (target != null) {
            list.remove(item)

            // 保存
            Prefs.put("connect_ssid", Gson().toJson(list))
        }
    }
}
