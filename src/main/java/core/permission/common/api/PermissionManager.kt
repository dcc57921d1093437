/*
 * Singleton that asks for runtime permissions. If all are granted, it calls onGranted at once.
 * Otherwise it stores one pending request and starts PermissionActivity with the missing names.
 * deliver then checks every permission of the request again, rather than reading the prompt's
 * result, and calls back once. Only one request is held, so a second request made before the
 * answer replaces the first, and the first callback is never called.
 */
package core.permission.common.api

import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.main.app.App
import core.permission.common.api.model.Permission
import core.permission.common.api.model.Permissions

/**
 * Asks for Android runtime permissions from anywhere: what is granted already is answered at
 * once, the rest through [PermissionActivity], which shows the system prompt.
 */
class PermissionManager private constructor() {

    private var pending: PermissionRequest? = null

    fun request(permissions: Permissions, callback: PermissionRequest.Callback) {
        val context = App.getAppContext()
        val missing = missing(permissions)
        if (missing.isEmpty()) {
            callback.onGranted(permissions.list)
            return
        }
        // Stored before the activity starts so that deliver can find it.
        pending = PermissionRequest(permissions, callback)
        context.startActivity(
            Intent(context, PermissionActivity::class.java)
                .putExtra(PermissionActivity.EXTRA_NAMES, missing.map { it.name }.toTypedArray())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The prompt is answered: what is granted now decides. */
    internal fun deliver() {
        val request = pending ?: return
        pending = null
        // For example, if camera and location are asked for and only camera is granted, denied
        // holds location and onDenied receives just that one.
        val denied = missing(request.permissions)
        if (denied.isEmpty()) {
            request.callback.onGranted(request.permissions.list)
        } else {
            request.callback.onDenied(denied.toTypedArray())
        }
    }

    private fun missing(permissions: Permissions): List<Permission> = permissions.list.filter {
        ContextCompat.checkSelfPermission(App.getAppContext(), it.name) != PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private val INSTANCE = PermissionManager()

        fun getInstance(): PermissionManager = INSTANCE
    }
}
