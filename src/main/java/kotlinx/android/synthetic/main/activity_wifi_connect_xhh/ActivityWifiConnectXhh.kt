/*
 * Exposes views of one layout as Activity extension properties, so screen code can read them by id
 * name. Nothing is cached: each read calls findViewById again. The !! throws NullPointerException
 * when the id is not in the current content view, so these can be read only after setContentView
 * with that layout.
 */
package kotlinx.android.synthetic.main.activity_wifi_connect_xhh

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qs.wifi.finder.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// The views of layout activity_wifi_connect_xhh by their ids, found in the activity's content.

val Activity.rl_wifi_list_all: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_wifi_list_all)!!
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
/**
 * Typed as the SmartRefreshLayout library class, so callers reach its refresh API without a cast.
 */
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.fl_a_container: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_a_container)!!
val Activity.ll_wifi_list: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_wifi_list)!!
val Activity.ll_list_1: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_list_1)!!
val Activity.ll_list_2: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_list_2)!!
val Activity.ll_list_empty: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_list_empty)!!
val Activity.rv_wifi_list1: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_wifi_list1)!!
val Activity.rv_wifi_list2: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_wifi_list2)!!
val Activity.ll_wifi_no_open: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_wifi_no_open)!!
val Activity.tv_wifi_open2: TextView get() = findViewById<TextView>(R.id.tv_wifi_open2)!!
val Activity.ll_wifi_no_loca: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_wifi_no_loca)!!
val Activity.tv_wifi_loca: TextView get() = findViewById<TextView>(R.id.tv_wifi_loca)!!
