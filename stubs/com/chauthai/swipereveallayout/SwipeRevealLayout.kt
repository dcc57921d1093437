// Stand-in for the swipe-reveal row (com.chauthai.swipereveallayout.SwipeRevealLayout): the first
// child lies behind, the second is the row; dragging the row left reveals the first child, and
// the listener hears it open, close and slide.
package com.chauthai.swipereveallayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout)
        fun onOpened(view: SwipeRevealLayout)
        fun onSlide(view: SwipeRevealLayout, slideOffset: Float)
    }

    private var swipeListener: SwipeListener? = null
    internal var onDragged: ((opened: Boolean) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0f
    private var dragging = false

    var isOpened = false
        private set

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    private val behind: View? get() = if (childCount > 1) getChildAt(0) else null
    private val row: View? get() = if (childCount > 1) getChildAt(1) else null
    private val range: Float get() = (behind?.width ?: 0).toFloat()

    /**
     * Moves the row at once, with no animation; the library's open and close take a flag and can
     * slide the row there.
     */
    fun open() {
        row?.translationX = -range
        if (!isOpened) {
            isOpened = true
            swipeListener?.onOpened(this)
        }
    }

    fun close() {
        row?.translationX = 0f
        if (isOpened) {
            isOpened = false
            swipeListener?.onClosed(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startOffset = row?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val row = row ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                // The row only slides left; the library can be set by its drag edge to reveal from
                // other sides.
                row.translationX = (startOffset + event.x - downX).coerceIn(-range, 0f)
                swipeListener?.onSlide(this, if (range > 0) -row.translationX / range else 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (-row.translationX > range / 2) open() else close()
                onDragged?.invoke(isOpened)
            }
        }
        return true
    }
}
