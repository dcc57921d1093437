// Stand-in for Anko's support-fragment startActivity (org.jetbrains.anko.support.v4): starts
// activity T with the given pairs as intent extras.
package org.jetbrains.anko.support.v4

import android.content.Intent
import java.io.Serializable
import androidx.fragment.app.Fragment

inline fun <reified T : android.app.Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(requireActivity(), T::class.java)
    for ((key, value) in params) {
        // Takes fewer types than Anko, which also accepts Parcelable, Bundle, arrays and other
        // extras.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    startActivity(intent)
}
