/*
 * Copies only Int, Boolean and String values into the intent. A pair with any other type, or a
 * null value, is skipped without error, and the activity still starts.
 */
package util.intent.launch.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts an activity with the given pairs as intent extras. */
object IntentLauncher {

    fun launch(context: Context, target: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        val intent = Intent(context, target)
        for ((key, value) in extras) {
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
            }
        }
        context.startActivity(intent)
    }
}
