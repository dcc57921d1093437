package app.common.util

import android.widget.Toast
import com.main.app.App

/** Shows a short toast with the app's context. */
fun showToast(msg: String) {
    Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
}
