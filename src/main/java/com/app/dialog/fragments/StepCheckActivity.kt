/*
 * Runs a timed, step-by-step check screen. initData builds the step list from the string resources
 * and starts a 0 to 100 percent counter. It also starts a CountDownTimer whose ticks mark the
 * steps complete in order. When the timer finishes, loadFull runs first, and its callback opens
 * FunctionResultActivity with resultStatus under "from_statu" and then closes the screen. The
 * timer field is shared with onDestroy, which cancels it so no tick or finish runs after the
 * screen is gone. Subclasses only supply the title, tip, step texts and status.
 */
package com.app.dialog.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.net.StatusBarUtil
import com.app.dialog.base.BaseActivity
import com.model.bean.OptimizeItem
import com.qs.wifi.fxllzs.R
import com.solvenex.fragments.OptimizeItemAdapter
import com.widget.counter.CountingTextView
import util.intent.launch.helpers.IntentLauncher
import util.loadFull

/**
 * 逐步检测页：计时器每跳完成一步，全部完成后打开结果页并带上 resultStatus。
 */
abstract class StepCheckActivity(
    private val titleRes: Int,
    private val tipRes: Int,
    private val stepRes: IntArray,
    private val resultStatus: Int
) : BaseActivity() {

    private val adapter = OptimizeItemAdapter(this)
    private val items = mutableListOf<OptimizeItem>()
    private val tickInterval = 800L
    private var timer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_wifioptimize

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTopPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
        findViewById<TextView>(R.id.tv_tip).setText(tipRes)
        stepRes.forEach { items.add(OptimizeItem(getString(it), false)) }
        val list = findViewById<RecyclerView>(R.id.rc_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // With no item animator, notifyItemChanged swaps a step's complete state in place without
        // a change animation.
        list.itemAnimator = null
        adapter.setData(items)
        // The run lasts one interval longer than the step count, so three steps run 4 × 800 = 3200
        // ms, and the counter reaches 100% when the timer ends.
        val total = (items.size + 1) * tickInterval
        val counter = findViewById<CountingTextView>(R.id.tv_speedup)
        counter.setDuration(total)
        counter.setRange("0", "100")
        counter.setPostfixString("%")
        findViewById<ImageView>(R.id.im_back).setOnClickListener { finish() }
        timer = object : CountDownTimer(total, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // The step index comes from the whole intervals still left. With three steps,
                // about 2000 ms left gives 3 - 2 - 1 = 0, and about 500 ms left gives 3 - 0 - 1 =
                // 2. Early ticks give a negative index, which the range check below skips.
                val index = items.size - (millisUntilFinished / tickInterval).toInt() - 1
                if (index in items.indices) {
                    items[index].isComplete = true
                    adapter.notifyItemChanged(index)
                }
            }

            override fun onFinish() {
                loadFull {
                    IntentLauncher.launch(this@StepCheckActivity, FunctionResultActivity::class.java, "from_statu" to resultStatus)
                    finish()
                }
            }
        }.start()
    }
}
