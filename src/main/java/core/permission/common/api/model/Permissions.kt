package core.permission.common.api.model

/** The runtime permissions one request asks for. */
class Permissions private constructor(val list: Array<Permission>) {

    companion object {
        fun of(vararg names: String): Permissions = Permissions(Array(names.size) { Permission(names[it]) })
    }
}
