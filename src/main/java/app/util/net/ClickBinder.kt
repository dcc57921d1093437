package app.util.net

import android.view.View

/**
 * Binds a click on a view to a [ClickListener].
 */
object ClickBinder {

    fun interface ClickListener {
        fun onClick()
    }

    fun bind(view: View, listener: ClickListener) {
        view.setOnClickListener { listener.onClick() }
    }
}
