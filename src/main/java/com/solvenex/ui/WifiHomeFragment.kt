/*
 * Home screen of the Wi-Fi feature, with action buttons and the list of saved passwords. The
 * passwords live in Prefs as one JSON array under password_list. The companion's loadPasswords and
 * savePasswords read and write that array for this screen, the editor, the settings screen and the
 * password actions. The list is reloaded in onResume, so changes made on other screens appear when
 * the user returns.
 */
package com.solvenex.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.net.ClickBinder
import app.util.net.Prefs
import com.app.dialog.base.BaseFragment
import com.google.gson.Gson
import com.solvenex.app.R
import com.storage.model.PasswordInfo
import org.jetbrains.anko.support.v4.startActivity

/**
 * WiFi 首页：连接WiFi、信号增强、WiFi保镖，以及已保存密码的列表（查看、编辑、复制、删除、添加、设置）。
 */
class WifiHomeFragment : BaseFragment() {

    private val adapter = PasswordListAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_wifi_home

    override fun initView() {
        val root = requireView()
        ClickBinder.bind(root.findViewById<View>(R.id.btn_signal_boost), SignalBoostActionListener(this))
        ClickBinder.bind(root.findViewById<View>(R.id.btn_wifi_guard), WifiGuardActionListener(this))
        ClickBinder.bind(root.findViewById<View>(R.id.tv_add_password), AddPasswordActionListener(this))
        ClickBinder.bind(root.findViewById<View>(R.id.tv_settings), SettingsActionListener(this))
        root.findViewById<View>(R.id.btn_connect).setOnClickListener {
            startActivity<WifiConnectActivity>()
        }
        // Each id must exist in item_password for its click to reach PasswordItemClickListener,
        // which is given this fragment.
        adapter.addChildClickViewIds(R.id.tv_show, R.id.btn_edit, R.id.btn_delete, R.id.btn_copy)
        adapter.setOnItemChildClickListener(PasswordItemClickListener(this))
        val list = root.findViewById<RecyclerView>(R.id.rv_password)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /** 重新读取已保存的密码并刷新列表。 */
    fun refresh() {
        adapter.setNewData(loadPasswords())
    }

    companion object {
        private const val KEY_PASSWORDS = "password_list"

        /** 读取已保存的密码列表（JSON），没有时返回空列表。 */
        fun loadPasswords(): MutableList<PasswordInfo> {
            val json = Prefs.getString(KEY_PASSWORDS)
            // Null or empty stored text gives a new empty mutable list, so callers can add to it
            // directly.
            if (json.isNullOrEmpty()) return mutableListOf()
            // Parses through a type token to keep the element type, then copies into a mutable
            // list that callers edit and hand back to savePasswords.
            return Gson().fromJson<List<PasswordInfo>>(json, PasswordListTypeToken().type).toMutableList()
        }

        /** 以 JSON 列表保存密码。 */
        fun savePasswords(list: List<PasswordInfo>) {
            Prefs.put(KEY_PASSWORDS, Gson().toJson(list))
        }
    }
}
