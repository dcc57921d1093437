/*
 * Pairs the requested permissions with the callback that PermissionManager calls once, either with
 * all of them granted or with only the denied ones.
 */
package core.permission.common.api

import core.permission.common.api.model.Permission
import core.permission.common.api.model.Permissions

/** A request waiting for the user's answer. */
class PermissionRequest(val permissions: Permissions, val callback: Callback) {

    interface Callback {
        fun onGranted(permissions: Array<Permission>)

        fun onDenied(permissions: Array<Permission>)
    }
}
