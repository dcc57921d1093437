package core.base.common

import android.view.Gravity
import android.widget.Toast
import com.main.app.App

/** A short toast with [msg]. */
fun showToast(msg: String) {
    Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show()
}

/** A short toast with [msg] in the middle of the screen, for the outcome of an action. */
fun showTipToast(msg: String) {
    val toast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
