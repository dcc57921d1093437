package app.util.net

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Status-bar helpers for screens drawn under a transparent status bar.
 */
object StatusBarUtil {

    /**
     * Pads [view] at the top by the status bar's height, so the top bar sits below it; a bar of
     * fixed height grows by as much, so its contents keep their room.
     */
    fun setTopPadding(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status-bar icons when [light] is true (for light backgrounds), light icons otherwise. */
    fun setLightMode(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            val flags = decor.systemUiVisibility
            decor.systemUiVisibility = if (light) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
