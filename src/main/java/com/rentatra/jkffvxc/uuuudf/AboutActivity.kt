/*
 * Shows the about screen: a top bar padded below the status bar in light mode, a fixed title, and
 * the app's version name prefixed with "V". initData also sets two preference flags and wires the
 * back button to close the screen.
 */
package com.rentatra.jkffvxc.uuuudf

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.net.AppInfo
import app.util.net.Prefs
import app.util.net.StatusBarUtil
import com.qs.wifi.fxllzs.R
import com.app.dialog.base.BaseActivity

class AboutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setTopPadding(this, rlTop)
        StatusBarUtil.setLightMode(this, true)
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "关于我们"
        val version = findViewById<TextView>(R.id.tv_version)
        version.text = "V" + AppInfo.getVersionName()
    }

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initData() {
        // Both flags are written as true each time this screen initialises its data.
        Prefs.put("isFirst",true)
        Prefs.put("isFirst1",true)
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener {
            finish()
        }
    }

}
