package com.app.dialog.alarm

import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.alarm.schedule.feature.dialog.AlarmNameDialog
import app.alarm.schedule.feature.dialog.BeginDateDialog
import app.alarm.schedule.AlarmScheduler
import app.helper.common.loadInterstitialAd
import app.util.net.ClickBinder
import com.qs.wifi.fxllzs.R
import com.umeng.analytics.MobclickAgent
import com.rentatra.jkffvxc.yyyfy.BaseActivity

class AlarmEditActivity : BaseActivity() {

    /**
     * Toggles vibration for the alarm being edited, using the switch label as the state: "开" means
     * on, "关" means off.
     */
    private class ShakeSwitchListener(
        private val activity: AlarmEditActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The toggle only happens once loadInterstitialAd invokes this callback; the other
            // actions below wait the same way.
            loadInterstitialAd(activity) {
                val vibrator: Vibrator? = activity.vibrator
                // Without a usable vibrator, vibration is forced off and the label reset, so the
                // switch never shows on.
                if(vibrator != null && vibrator.hasVibrator()) {
                    if (activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text == "开") {
                        alarm.vibrate = false
                        activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
                    } else {
                        alarm.vibrate = true
                        activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "开"
                    }
                }
                else {
                    alarm.vibrate = false
                    activity.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
                }
            }
        }

    }

    private class AlarmNameAction(
        private val activity: AlarmEditActivity
    ) : ClickBinder.Action {
        override fun onSelect() {
            loadInterstitialAd(activity) {
                MobclickAgent.onEvent(activity, "Select_Alarm_Label")
                activity.clearFocus()

                // A fresh dialog is built on every select, seeded with the current name.
                activity.nameDialog = AlarmNameDialog(activity, activity.alarmName)


                activity.nameDialog?.setCallback(object: AlarmNameDialog.Callback {
                    override fun onNameChanged(newName: String?) {
                        // A null or empty name keeps the previous one; the label is rewritten
                        // either way.
                        if (!TextUtils.isEmpty(newName)) {
                            activity.alarmName = newName!!
                        }
                        activity.findViewById<TextView>(R.id.add_interval_alarm_name).text = activity.alarmName
                    }
                })
                activity.nameDialog?.show()
            }
        }
    }

    private class BeginDateAction(
        private val activity: AlarmEditActivity
    ) : ClickBinder.Action {
        override fun onSelect() {
            loadInterstitialAd(activity) {
                activity.clearFocus()
                activity.beginDateDialog = BeginDateDialog(activity, activity.beginYear, activity.beginMonth, activity.beginDay)

                activity.beginDateDialog?.setCallback(object: BeginDateDialog.Callback {
                    override fun onDateSet(year: Int, month: Int, day: Int) {
                        activity.beginYear = year
                        activity.beginMonth = month
                        activity.beginDay = day
                        // The alarm's date is updated before the tip is computed, so the remaining
                        // time reflects the newly chosen date.
                        alarm.beginDateYear = activity.beginYear
                        alarm.beginDateMonth = activity.beginMonth
                        alarm.beginDateDay = activity.beginDay
                        // Parts are joined without zero padding, so a single-digit month or day
                        // shows as one digit.
                        activity.findViewById<TextView>(R.id.add_interval_alarm_begin_date).text =
                            activity.beginYear.toString() + "-" + activity.beginMonth.toString() + "-" + activity.beginDay.toString()
                        activity.findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
                            "提示：距离响铃还有 " + AlarmScheduler.getRemainingTime(alarm)
                    }
                })
                activity.beginDateDialog?.show()
            }

        }
    }
}
