package com.app.dialog.fragments

import com.qs.wifi.fxllzs.R

/** 流量监控：逐步检测后打开结果页（状态 1）。 */
class TrafficCheckActivity : StepCheckActivity(
    R.string.traffic_check_title,
    R.string.traffic_check_tip,
    intArrayOf(R.string.traffic_check_step1, R.string.traffic_check_step2, R.string.traffic_check_step3),
    1
)
