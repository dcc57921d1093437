/*
 * Takes the port from the manifest's SERVER_URL instead of a free one, so the server sits where
 * the app looks, and offers release 2 as the newest. The screen is captured by drawing the
 * launcher activity's decor view into a bitmap. A showing dialog has its own window, so it is
 * drawn on top separately after a dim layer.
 */
package com.qs.wifi.fxllzs

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import app.server.AppServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (run only by `-Dtest=StartApp`): starts the app's server on the
 * address the manifest names, starts the app through its launcher intent and saves the screen it
 * shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        // Uri.getPort yields -1 when the url names no port.
        val server = AppServer(Uri.parse(meta.getString("SERVER_URL")).port, 2, "1.1.0", "").start()
        try {
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val decor = activity.window.decorView
            // The decor view has its size only after setup has run and the looper is idle.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            decor.draw(canvas)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
                canvas.drawColor(0x99000000.toInt())
                // Shifts the canvas so the dialog lands centred: a 600-wide dialog on a 1080-wide
                // screen starts at x = 240.
                canvas.translate((decor.width - dialog.width) / 2f, (decor.height - dialog.height) / 2f)
                dialog.draw(canvas)
            }
            val file = File("target/start-screen.png")
            // PNG is lossless, so the quality argument has no effect. The write fails if the
            // target directory does not exist.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved the screen of ${launcher.simpleName} to ${file.absolutePath}")
        } finally {
            // Stops the server even when a step above throws.
            server.stop()
        }
    }
}
