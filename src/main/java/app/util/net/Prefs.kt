package app.util.net

import com.tencent.mmkv.MMKV

/**
 * The app's key-value prefs, kept in the default MMKV store.
 */
object Prefs {

    private val kv: MMKV get() = MMKV.defaultMMKV()

    /** Stores a Boolean, Int, Long or String under [key]. */
    fun put(key: String, value: Any) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, value.toString())
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        kv.putBoolean(key, value)
    }

    fun putInt(key: String, value: Int) {
        kv.putInt(key, value)
    }

    fun putLong(key: String, value: Long) {
        kv.putLong(key, value)
    }

    fun putString(key: String, value: String) {
        kv.putString(key, value)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean = kv.getBoolean(key, default)

    fun getInt(key: String, default: Int = 0): Int = kv.getInt(key, default)

    fun getLong(key: String, default: Long = 0L): Long = kv.getLong(key, default)

    fun getString(key: String, default: String = ""): String = kv.getString(key, default) ?: default
}
