/*
 * Transparent dialog with the connecting layout. A touch outside does not close it, so it stays
 * until code dismisses it or back is pressed.
 */
package core.wifi.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.qs.wifi.fxllzs.R

/** Shown while a network is being joined. */
class ConnectingDialog(context: Context) : Dialog(context, R.style.TransparentDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wifi_connecting)
        setCanceledOnTouchOutside(false)
    }
}
