package app.permission.request

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

/**
 * Asks Android for runtime permissions: `PermissionRequest(activity).request(*perms).onResult { }`
 * hands the answer over once the user has chosen.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    /** [granted] is true when every requested permission was granted. */
    class Result(val granted: Boolean)

    private var permissions: Array<String> = arrayOf()

    fun request(vararg permissions: String): PermissionRequest {
        this.permissions = arrayOf(*permissions)
        return this
    }

    fun onResult(callback: (Result) -> Unit) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permission_request_" + nextKey++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { answers ->
            launcher?.unregister()
            callback(Result(answers.isNotEmpty() && answers.values.all { it }))
        }
        launcher.launch(permissions)
    }

    private companion object {
        var nextKey = 0
    }
}
