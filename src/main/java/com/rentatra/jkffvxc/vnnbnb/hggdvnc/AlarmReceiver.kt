/*
 * Handles the alarm broadcast. When the extras carry "alarm_id", it opens AlarmActivity and passes
 * that id along.
 */
package com.rentatra.jkffvxc.vnnbnb.hggdvnc

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.app.dialog.alarm.AlarmActivity

class AlarmReceiver : BroadcastReceiver() {
    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        // 获取闹钟ID
        Log.e("AlarmReceiver","SCHEDULE_ID")
        val extras = intent.extras
        if (extras != null && extras.containsKey("alarm_id")) {
            Log.e("AlarmReceiver","ALARM_ID")
            // -1 is returned only if the extra is not an int, because the key was checked first.
            val alarmId = intent.getIntExtra("alarm_id",-1)
            // 启动 Activity 页面
            val newIntent = Intent(context, AlarmActivity::class.java)
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            newIntent.putExtra("alarm_id",alarmId)
            context.startActivity(newIntent)
        }

    }
}
