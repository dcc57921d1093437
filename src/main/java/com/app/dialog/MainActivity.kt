package com.app.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.common.tools.ChannelUtils
import com.app.dialog.base.BaseActivity
import com.app.dialog.ui.AlarmFragment
import com.common.model.UpdateRequest
import com.melvotor.photo.MainViewModel
import com.solvenex.ui.WifiHomeFragment
import com.rentatra.jkffvxc.kkkkkd.CalendarHomeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The main screen: the app's tabs; the `open_tab` extra picks one (1: alarm clock). */
class MainActivity : BaseActivity() {

    private val mainViewModel: MainViewModel by viewModel()
    private val tabViews by lazy {
        listOf<TextView>(findViewById(R.id.tab_wifi), findViewById(R.id.tab_alarm), findViewById(R.id.tab_calendar))
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        tabViews.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(intent.getIntExtra("open_tab", 0))
        mainViewModel.updateLiveData.observe(this) { info ->
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_title, info.versionName))
                .setMessage(info.content)
                .setPositiveButton(R.string.update_ok, null)
                .show()
        }
        val version = packageManager.getPackageInfo(packageName, 0)
        mainViewModel.getMainUpdate(UpdateRequest(version.versionCode, version.versionName, ChannelUtils.getChannel(this)))
    }

    fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabViews.forEachIndexed { i, tab ->
            val fragment = supportFragmentManager.findFragmentByTag("tab$i")
            when {
                i == index && fragment == null -> transaction.add(R.id.main_container, createTab(i), "tab$i")
                i == index -> transaction.show(fragment!!)
                fragment != null -> transaction.hide(fragment)
            }
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.tab_selected else R.color.tab_normal))
        }
        transaction.commit()
    }

    private fun createTab(index: Int): Fragment = when (index) {
        0 -> WifiHomeFragment()
        1 -> AlarmFragment()
        else -> CalendarHomeFragment()
    }
}
