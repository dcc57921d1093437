/*
 * Screen started by PermissionManager that shows the system prompt for the names in its extra. The
 * request runs only on a fresh start, not when the screen is recreated from saved state. Any
 * answer, granted or not, calls deliver and closes the screen.
 */
package core.permission.common.api

import android.app.Activity
import android.os.Bundle
import androidx.core.app.ActivityCompat

/** A see-through screen that shows the system permission prompt and hands the answer to [PermissionManager]. */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(EXTRA_NAMES) ?: arrayOf(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().deliver()
        finish()
    }

    companion object {
        const val EXTRA_NAMES = "permission_names"
        private const val REQUEST_CODE = 7
    }
}
