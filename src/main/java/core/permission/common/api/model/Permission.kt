package core.permission.common.api.model

/** One runtime permission by its name, e.g. [android.Manifest.permission.ACCESS_FINE_LOCATION]. */
class Permission(val name: String)
