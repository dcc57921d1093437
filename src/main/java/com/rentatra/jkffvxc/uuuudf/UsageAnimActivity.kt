/*
 * Plays a frame animation from the layout's image in a window pinned to the bottom of the screen,
 * full width and as tall as its content. The animation starts in onCreate and is stopped in
 * onDestroy if it is still running.
 */
package com.rentatra.jkffvxc.uuuudf

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.qs.wifi.fxllzs.R

class UsageAnimActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_anim)
        window.setGravity(Gravity.BOTTOM);

        val layoutParams = window.attributes

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        // The copied attributes only take effect once they are assigned back to the window.
        window.attributes = layoutParams

        val imgAnim = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast requires the image's drawable to be an AnimationDrawable; any other drawable
        // throws here.
        animation = imgAnim.drawable as AnimationDrawable
        animation?.start()
    }

    /**
     * Set in onCreate; it is nullable so onDestroy can handle the case where it was never
     * assigned.
     */
    private var animation:AnimationDrawable? =null

    override fun onDestroy() {
        super.onDestroy()
        animation?.let {
            if (it.isRunning){
                animation?.stop()
            }
        }
    }
}
