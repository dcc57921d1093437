package core.ui.util

import android.widget.Toast
import com.main.app.App

/** A short toast in the app's context. */
fun showToast(message: String) {
    Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show()
}
