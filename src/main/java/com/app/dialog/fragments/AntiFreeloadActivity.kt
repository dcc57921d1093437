package com.app.dialog.fragments

import com.qs.wifi.fxllzs.R

/** 防蹭网检测：逐步检测后打开结果页（状态 6）。 */
class AntiFreeloadActivity : StepCheckActivity(
    R.string.anti_freeload_title,
    R.string.anti_freeload_tip,
    intArrayOf(R.string.anti_freeload_step1, R.string.anti_freeload_step2, R.string.anti_freeload_step3),
    6
)
