package app.common.tools

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /** The release channel: the manifest's `CHANNEL` meta-data. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
