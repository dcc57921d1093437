/*
 * Runs a timed progress screen in one of two modes chosen by the launching intent, then opens a
 * result screen. initData reads the mode and fills the title, tip, animation and item list. It
 * then wires the list adapter and the counting percentage text, and finally calls startCountdown.
 * The timer marks one item complete per elapsed tick and, when it ends, launches the result
 * activity inside loadFull and closes this one. The items list feeds the adapter, the counter
 * duration and the timer, so it must be filled before startCountdown runs.
 */
package com.solvenex.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.widget.counter.CountingTextView
import com.model.bean.OptimizeItem
import com.qs.wifi.fxllzs.R
import com.umeng.analytics.MobclickAgent
import com.app.dialog.base.BaseActivity

import app.util.net.ClickBinder
import app.util.net.Prefs
import app.util.net.StatusBarUtil
import util.loadFull
import com.app.dialog.fragments.FunctionResultActivity as OptimizeResultActivity
import util.intent.launch.helpers.IntentLauncher

class WifiOptimizeActivity : BaseActivity() {
    /**
     * Mode value; it picks the branch in initData and the result code in onFinish, and matches the
     * intent's default of 1.
     */
    var funType = 1
    var fromGuidePage = false
    private var adapter = OptimizeItemAdapter(this)
    var items = mutableListOf<OptimizeItem>()
    /**
     * Milliseconds per step. The whole run lasts (items.size + 1) * tickInterval, so five items
     * give 4800 ms.
     */
    val tickInterval = 800L
    /**
     * Kept in a field so onDestroy can cancel it; otherwise onFinish could still launch the result
     * screen after this activity is gone.
     */
    private var timer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_wifioptimize

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTopPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    override
    fun onPause() {
        super.onPause()
    }

    override fun initData() {
        Prefs.put("isFirst", true)
        Prefs.put("isGuide", true)
        funType = intent.getIntExtra("fun_type", 1)
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        // Any mode other than 1 or 2 adds no items and leaves the texts as laid out, so the timer
        // runs for only one interval.
        when (funType) {
            2 -> {
                val imCenter = findViewById<ImageView>(R.id.im_center)
                imCenter.visibility = View.GONE
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                tvTitle.setText("WiFi保镖")
                val tvTip = findViewById<TextView>(R.id.tv_tip)
                tvTip.setText("WiFi加固优化中…")
                val lvAnim = findViewById<LottieAnimationView>(R.id.lv_animation)
                lvAnim.setImageAssetsFolder("activity_wifibb/images")
                findViewById<LottieAnimationView>(R.id.lv_animation).setAnimation("activity_wifibb/data.json")
                items.add(OptimizeItem("WiFi密码安全", false))
                items.add(OptimizeItem("链路节点加固", false))
                items.add(OptimizeItem("网络支付安全", false))
                items.add(OptimizeItem("隐私泄露保护", false))
                MobclickAgent.onEvent(this, "dcjc_course")
            }

            1 -> {
                val imCenter = findViewById<ImageView>(R.id.im_center)
                imCenter.visibility = View.GONE
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                tvTitle.setText("信号增强")
                val tvTip = findViewById<TextView>(R.id.tv_tip)
                tvTip.setText("网络信号增强中…")
                val lvAnim = findViewById<LottieAnimationView>(R.id.lv_animation)
                lvAnim.setImageAssetsFolder("activity_zqxh/images")
                findViewById<LottieAnimationView>(R.id.lv_animation).setAnimation("activity_zqxh/data.json")
                items.add(OptimizeItem("内置天线检测", false))
                items.add(OptimizeItem("信号芯片温度检测", false))
                items.add(OptimizeItem("数据信号检测", false))
                items.add(OptimizeItem("弱信号弥补", false))
                items.add(OptimizeItem("网络应用管理", false))
                MobclickAgent.onEvent(this, "bdcs_course")
            }

            else ->{}
        }

        val list = findViewById<RecyclerView>(R.id.rc_list)
        list.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rc_list).itemAnimator = null
        adapter.setData(items)
        // Uses the same total as the timer, so the counter reaches 100% as the countdown ends.
        findViewById<CountingTextView>(R.id.tv_speedup).setDuration((items.size + 1) * tickInterval)
        findViewById<CountingTextView>(R.id.tv_speedup).setRange("0", "100")
        findViewById<CountingTextView>(R.id.tv_speedup).setPostfixString("%")

        ClickBinder.bind(findViewById<ImageView>(R.id.im_back), object : ClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }
        })
        // Must come after the items are added, because the total time is derived from items.size.
        startCountdown()
    }

    fun startCountdown() {
        val totalTime = (items.size + 1) * tickInterval
        timer = object : CountDownTimer(totalTime, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Mark one more item as complete for each elapsed tick
                if (items.size > (millisUntilFinished / tickInterval).toInt()) {
                    val index =
                        (items.size - (millisUntilFinished / tickInterval).toInt()) - 1
                    if (index < items.size) {
                        items[index].isComplete = true
                        adapter.notifyItemChanged(index)
                        // Scrolls so the row that has just been completed stays visible.
                        findViewById<RecyclerView>(R.id.rc_list).smoothScrollToPosition(index)
                    }
                }
            }

            override fun onFinish() {
                // Result code passed on to the next screen: mode 2 sends 9, mode 1 sends 7, and
                // any other mode sends 1.
                val fromStatu = when (funType) {
                    2 -> 9
                    1 -> 7
                    else -> 1
                }
                // The launch and the finish both run only inside the block handed to loadFull.
                this@WifiOptimizeActivity.loadFull {
                    IntentLauncher.launch(
                        this@WifiOptimizeActivity, OptimizeResultActivity::class.java,
                        *arrayOf(
                            Pair("from_statu", fromStatu),
                            Pair("ifFromGuidePage", fromGuidePage)
                        )
                    )
                    // Closes this screen after launching the result, so Back does not return to a
                    // finished run.
                    finish()
                }
            }
        }
        timer?.start()
    }
}
