/*
 * Gathers small Activity, View and Context helpers: permission checks, a two-branch permission
 * flow, colour and theme-attribute lookup, and ad entry points that either run their callback at
 * once or do nothing. checkPermisssion depends on allPermissionsGranted, which calls hasPermission
 * for each entry against the application context from App.instance. For requestCode 2 on Android
 * 11+ it opens the all-files-access settings screen under MANAGE_STORAGE_REQUEST_CODE. Any other
 * request passes through PermissionDialog and then PermissionRequest, and ends with either the
 * callback or RationaleDialog.
 */
package util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.main.app.App
import java.util.Random
import app.permission.request.PermissionRequest
import app.ui.dialog.PermissionDialog
import app.ui.dialog.RationaleDialog

/** 主线程 Handler。 */
private val mainHandlers = arrayOf(
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper())
)

/** 存储权限列表。 */
private val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/** 定位权限列表。 */
private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION
)

/** Android 11+ 管理外部存储权限请求码。 */
const val MANAGE_STORAGE_REQUEST_CODE = 1111

/**
 * 管理存储权限请求码（读取用）。
 */
fun getManageStorageRequestCode() = MANAGE_STORAGE_REQUEST_CODE

/**
 * 生成区间随机整数。
 */
fun randomInt(min: Int, max: Int) = Random().nextInt(max - min + 1) + min

/**
 * 获取上下文颜色值。
 */
fun Context.color(colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * 解析主题资源ID。
 */
fun TypedValue.resourceId(themeAttr: Int, theme: Resources.Theme): Int {
    // resolveRefs is true, so references are followed to the final value, and the receiver
    // TypedValue itself is overwritten.
    theme.resolveAttribute(themeAttr, this, true)
    return this.resourceId
}

/**
 * 插屏广告入口，当前直接执行回调。
 */
fun Activity.loadInter(callback: (() -> Unit)?) {
    // Runs synchronously in the caller's frame, and a null callback makes this a no-op.
    callback?.invoke()
}

/**
 * 判断权限是否已授予。
 */
fun hasPermission(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so there is nothing to check at
    // runtime.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        true
    } else {
        ContextCompat.checkSelfPermission(App.instance.getContext(), permission) == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * View 简化点击扩展。
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    this.setOnClickListener {
        // The unchecked cast holds because the listener only receives the view it was set on,
        // which is the receiver itself.
        block.invoke(it as T)
    }
}

/**
 * 权限流：requestCode 为 2 且 Android 11+ 时走 MANAGE_EXTERNAL_STORAGE，其它走运行时权限申请。
 */
fun FragmentActivity.checkPermisssion(
    permissions: Array<String>,
    requestCode: Int,
    callback: (() -> Unit)?
) {
    // On this branch the permissions array is ignored entirely, and only the all-files-access
    // state counts.
    if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (!Environment.isExternalStorageManager()) {
            PermissionDialog(this, requestCode)
                .apply {
                    setCallback(object : PermissionDialog.Callback {
                        override fun onConfirm() {
                            // Nothing here calls the callback after the settings screen returns,
                            // so the result can only arrive through the activity's result with
                            // request code 1111.
                            startActivityForResult(
                                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                                getManageStorageRequestCode()
                            )
                        }
                    })
                }
                .show()
        } else {
            callback?.invoke()
        }
    } else {
        // An empty array passes all(), so the callback runs immediately and no dialog is shown.
        if (allPermissionsGranted(*permissions)) {
            callback?.invoke()
        } else {
            PermissionDialog(this, requestCode)
                .apply {
                    setCallback(object : PermissionDialog.Callback {
                        override fun onConfirm() {
                            PermissionRequest(this@checkPermisssion)
                                .request(*permissions)
                                .onResult { granted ->
                                    if (granted.granted) {
                                        // Runs only if the user confirmed the dialog and the
                                        // request reported granted.
                                        callback?.invoke()
                                    } else {
                                        // On denial the callback is never called, and only the
                                        // rationale dialog appears.
                                        RationaleDialog(this@checkPermisssion, requestCode).show()
                                    }
                                }
                        }
                    })
                }
                .show()
        }
    }
}

/**
 * 所有权限已授予返回 true。
 */
fun allPermissionsGranted(vararg permissions: String) = permissions.all {
    // all() stops at the first permission that is not granted.
    hasPermission(it)
}

/**
 * 获取存储权限列表。
 */
fun getStoragePermissions(): Array<String> = STORAGE_PERMISSIONS

/**
 * 获取定位权限列表。
 */
fun getLocationPermissions(): Array<String> = LOCATION_PERMISSIONS

/**
 * 获取当前主题下的颜色值。
 */
fun View.color(id: Int) = context.color(id)

/**
 * 原生广告预留入口（空实现）。
 */
fun Activity.loadGGNative(view: ViewGroup, type: Int, callback: (() -> Unit)? = null) {}

/**
 * 原生广告预留入口（空实现）。
 */
fun Activity.loadNative(viewGroup: ViewGroup, type: Int = 0) {}

/**
 * 全屏广告入口，当前直接执行回调。
 */
fun Activity.loadFull(callback: (() -> Unit)?) {
    // Behaves like loadInter: it invokes the callback at once with no ad shown.
    callback?.invoke()
}
