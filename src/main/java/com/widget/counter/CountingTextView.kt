/*
 * Text view that counts whole numbers from one value to another over a set time, with a suffix
 * after the number. setRange reads the duration when it builds the animator, so setDuration
 * applies only to later ranges. The update listener reads the suffix on each frame. A new range or
 * detaching from the window cancels the running count.
 */
package com.widget.counter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/**
 * 数字滚动文本：在设定时长内从起始值数到结束值，并在数字后加上后缀。
 */
class CountingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var duration = 1000L
    private var postfix = ""
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    /**
     * 设定起止值并开始计数，时长取 setDuration 所设的值。
     */
    fun setRange(from: String, to: String) {
        animator?.cancel()
        text = from + postfix
        // Both strings must parse as Int or toInt throws. For example, from 0 to 100 over 1000 ms
        // shows about 10 more every 100 ms.
        animator = ValueAnimator.ofInt(from.toInt(), to.toInt()).setDuration(duration).apply {
            interpolator = LinearInterpolator()
            addUpdateListener { text = "${it.animatedValue}$postfix" }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
