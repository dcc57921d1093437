package app.util.net

import com.main.app.App

/** Facts about the installed app. */
object AppInfo {

    /** The version name of the app's package, e.g. "1.0.0". */
    fun getVersionName(): String {
        val context = App.instance
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
