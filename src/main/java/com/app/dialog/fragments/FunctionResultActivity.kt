/*
 * Shows the result screen after one of the app's network functions finishes. initView reads from
 * the launching intent which function ran. It then fills in the title and two result lines for
 * that case and shows shortcut icons to the other functions. For several cases the result text
 * depends on a per-function timestamp kept in PhotoRepository, so a repeat visit within 30 minutes
 * shows a plain status instead of a fresh random count. Each shortcut click starts another screen
 * and closes this one, and the back icon goes through onBackPressed.
 */
package com.app.dialog.fragments

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.net.ClickBinder
import app.util.net.Prefs as PhotoRepository
import app.util.net.StatusBarUtil
import com.qs.wifi.fxllzs.R
import com.umeng.analytics.MobclickAgent
import com.app.dialog.base.BaseActivity
import java.util.Date
import util.intent.launch.helpers.IntentLauncher
import util.randomInt
import util.loadNative
import com.solvenex.fragments.WifiOptimizeActivity as SignalBoostActivity
import com.solvenex.fragments.WifiOptimizeActivity as AntiCrackActivity

class FunctionResultActivity : BaseActivity() {
    /**
     * Selects the branch in initView. It is set from the "from_statu" extra with a fallback of 1,
     * so a missing extra shows the traffic-monitoring result.
     */
    var fromStatus = 1
    /**
     * True only when the "ifFromGuidePage" extra says so. It gates the analytics events sent in
     * branches 8, 7, 6 and 9, while branches 1 and 5 send none.
     */
    var fromGuidePage = false

    override fun initView(savedInstanceState: Bundle?) {
        val title = findViewById<FrameLayout>(R.id.fl_g_a)

        val root = findViewById<RelativeLayout>(R.id.rl_com_title)

        StatusBarUtil.setTopPadding(this, root)

        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        fromStatus = intent.getIntExtra("from_statu", 1)
        intent.getStringExtra("number")

        // Passes the FrameLayout held in title to loadNative before any result text is set.
        loadNative(title)
        // fromStatus tells which check has just finished
        when (fromStatus) {
            // Traffic branch: the percentage is drawn with randomInt on every visit, whatever the
            // stored time says.
            1 -> {    //流量监控
                findViewById<TextView>(R.id.tv_common_title).setText("流量监控完成")
                findViewById<TextView>(R.id.tv_text).setText("优化完成")
                findViewById<TextView>(R.id.tv_text1).text = Html.fromHtml("成功降低流量消耗<font color='#FFF385'><big>" + randomInt(11, 39) + "%</big></font>")
                // The stored time is rewritten only once 30 minutes (1,800,000 ms) have passed, so
                // it marks the start of a window, not the latest visit. For example, 40 minutes
                // ago gives 2,400,000 ≥ 1,800,000 and the time is rewritten, while 10 minutes ago
                // leaves it unchanged.
                if (Date().getTime() - PhotoRepository.getLong("guide_lljc_time") >= 30 * 60 * 1000) {
                    PhotoRepository.putLong("guide_lljc_time", System.currentTimeMillis())
                }
                // Each of branches 1, 8, 7 and 6 shows exactly two of the four shortcut icons and
                // hides the other two. Here the anti-crack and signal-boost shortcuts stay.
                findViewById<ImageView>(R.id.iv_wffpj_finish).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_xhzq_finish).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_fcwjc_finish).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_wflljc_finish).visibility = View.GONE
            }
            8 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "sjjw_result")
                }
                findViewById<TextView>(R.id.tv_common_title).setText("防破解完成")
                // Within 30 minutes of the last cleanup the screen reports a safe state and keeps
                // the old time. Otherwise it shows a random count of cleared risks and restamps,
                // so a count appears at most once per window.
                if (Date().getTime() - PhotoRepository.getLong("guide_fpj_time") < 30 * 60 * 1000) {
                    findViewById<TextView>(R.id.tv_text).setText("当前网络状态安全")
                    findViewById<TextView>(R.id.tv_text1).setText("网络传输安全保护已开启")
                } else {
                    findViewById<TextView>(R.id.tv_text).text = Html.fromHtml("已清除<font color='#FFF385'><big>" + randomInt(2, 15) + "项</big></font>网络安全隐患")
                    findViewById<TextView>(R.id.tv_text1).setText("网络传输安全保护已开启")
                    PhotoRepository.putLong("guide_fpj_time", System.currentTimeMillis())
                }
                findViewById<ImageView>(R.id.iv_wffpj_finish).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_xhzq_finish).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_fcwjc_finish).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_wflljc_finish).visibility = View.GONE
            }
            7 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "bdcs_result")
                }
                findViewById<TextView>(R.id.tv_common_title).setText("信号增强完成")
                findViewById<TextView>(R.id.tv_text).setText("信号增强已开启")
                findViewById<TextView>(R.id.tv_text1).setText("刷视频玩游戏更畅快")
                // Same windowing as the traffic branch: the text is fixed and the time is
                // refreshed only after 30 minutes.
                if (Date().getTime() - PhotoRepository.getLong("guide_zqxh_time") >= 30 * 60 * 1000) {
                    PhotoRepository.putLong("guide_zqxh_time", System.currentTimeMillis())
                }
                findViewById<ImageView>(R.id.iv_wffpj_finish).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_xhzq_finish).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_fcwjc_finish).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_wflljc_finish).visibility = View.VISIBLE
            }
            6 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "sjjs_result")
                }
                findViewById<TextView>(R.id.tv_common_title).setText("防蹭网检测")
                // Only this branch changes the image in iv_style, and the resource is referenced
                // by a raw id.
                findViewById<ImageView>(R.id.iv_style).setImageResource(2131558412)
                if (Date().getTime() - PhotoRepository.getLong("guide_fcw_time") < 30 * 60 * 1000) {
                    findViewById<TextView>(R.id.tv_text).setText("防蹭网已开启")
                    findViewById<TextView>(R.id.tv_text1).setText("已屏蔽掉所有异常蹭网设备")
                } else {
                    findViewById<TextView>(R.id.tv_text).setText("防蹭网已开启")
                    findViewById<TextView>(R.id.tv_text1).text = Html.fromHtml("已清理<font color='#FFF385'><big>" + randomInt(2, 15) + "台</big></font>可疑设备")
                    PhotoRepository.putLong("guide_fcw_time", System.currentTimeMillis())
                }
                findViewById<ImageView>(R.id.iv_wffpj_finish).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_xhzq_finish).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_fcwjc_finish).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_wflljc_finish).visibility = View.VISIBLE
            }
            9 -> {   //wifi保镖
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "dcjc_result")
                }
                findViewById<TextView>(R.id.tv_common_title).setText("WiFi保镖完成")
                findViewById<TextView>(R.id.tv_text).setText("WiFi保镖已开启")
                findViewById<TextView>(R.id.tv_text1).setText("持续保护WiFi信息安全")
                // Neither this branch nor branch 5 changes any shortcut icon visibility, so those
                // icons keep whatever state the layout gives them. A fromStatus matching no branch
                // also leaves every text and icon untouched.
                if (Date().getTime() - PhotoRepository.getLong("guide_wifibb_time") >= 30 * 60 * 1000) {
                    PhotoRepository.putLong("guide_wifibb_time", System.currentTimeMillis())
                }
            }
            5 -> {    //网络安全检测
                findViewById<TextView>(R.id.tv_common_title).setText("网络安全检测完成")
                // For example, a check 5 minutes ago (300,000 ms) shows the plain pass message.
                // After 30 minutes a random count of passed checks is shown and the time is stored
                // again.
                if (Date().getTime() - PhotoRepository.getLong("guide_wlaqjc_time") < 30 * 60 * 1000) {
                    findViewById<TextView>(R.id.tv_text).setText("当前网络状态良好")
                    findViewById<TextView>(R.id.tv_text1).setText("安全检测通过")

                } else {
                    findViewById<TextView>(R.id.tv_text).setText("当前网络状态良好")
                    findViewById<TextView>(R.id.tv_text1).text = Html.fromHtml("已通过<font color='#FFF385'><big>" + randomInt(2, 9) + "项</big></font>安全检测")
                    PhotoRepository.putLong("guide_wlaqjc_time", System.currentTimeMillis())
                }
            }
        }


        // Handlers are bound whatever fromStatus is, including on icons set to GONE, which cannot
        // be tapped while hidden. Each launches its target first and then calls finish(), so this
        // result screen is closed once the new one starts.
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_wffpj_finish), object : ClickBinder.ClickListener {
            override fun onClick() {
                // Both shortcut aliases resolve to WifiOptimizeActivity, and fun_type tells them
                // apart: 2 here, 1 for the signal-boost icon.
                IntentLauncher.launch(this@FunctionResultActivity, AntiCrackActivity::class.java, "fun_type" to 2)
                finish()
            }
        })
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_xhzq_finish), object : ClickBinder.ClickListener {
            override fun onClick() {
                IntentLauncher.launch(this@FunctionResultActivity, SignalBoostActivity::class.java, "fun_type" to 1)
                finish()
            }
        })
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_fcwjc_finish), object : ClickBinder.ClickListener {
            override fun onClick() {
                IntentLauncher.launch(this@FunctionResultActivity, AntiFreeloadActivity::class.java)
                finish()
            }
        })
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_wflljc_finish), object : ClickBinder.ClickListener {
            override fun onClick() {
                IntentLauncher.launch(this@FunctionResultActivity, TrafficCheckActivity::class.java)
                finish()
            }
        })
        // The back icon takes the same path as the system back button instead of calling finish()
        // directly.
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_com_back), object : ClickBinder.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })

    }

    /**
     * No separate data step; all setup happens in initView.
     */
    override fun initData() {}

    /**
     * The layout resource is given as a raw integer instead of an R.layout reference.
     */
    override fun getLayoutId()
        = 2131492894


}
