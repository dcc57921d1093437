// Stand-in for the wheel picker's WheelView (a library not served by Maven): shows the current
// item between its neighbours; dragging up or down moves one item per step, cyclic if set.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.picker.wheel.adapter.NumericWheelAdapter

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var adapter: NumericWheelAdapter? = null
        set(value) { field = value; currentItem = 0; invalidate() }

    var currentItem: Int = 0
        private set

    private var cyclic = false
    private var gravity = Gravity.CENTER
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 40f }

    fun setCurrentItem(item: Int) {
        val count = adapter?.itemsCount ?: 0
        currentItem = if (count == 0) 0 else item.coerceIn(0, count - 1)
        invalidate()
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    /**
     * The gravity is stored but onDraw always centres the text; the library's WheelView aligns its
     * items by it.
     */
    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    /** Moves the selection by [steps] items, wrapping round when cyclic. */
    fun scrollBy(steps: Int) {
        val count = adapter?.itemsCount ?: return
        var next = currentItem + steps
        next = if (cyclic) ((next % count) + count) % count else next.coerceIn(0, count - 1)
        setCurrentItem(next)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                // Dragging moves whole items only, with no fling or smooth settling, unlike the
                // library's inertial scrolling.
                val step = paint.textSize * 1.5f
                val moved = ((lastY - event.y) / step).toInt()
                if (moved != 0) {
                    scrollBy(moved)
                    lastY = event.y
                }
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(160, widthMeasureSpec),
            resolveSize((paint.textSize * 5).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = adapter?.itemsCount ?: return
        val line = paint.textSize * 1.5f
        for (offset in -2..2) {
            var index = currentItem + offset
            if (cyclic) index = ((index % count) + count) % count
            if (index !in 0 until count) continue
            val text = String.format("%02d", adapter!!.getItem(index) as Int)
            paint.color = if (offset == 0) Color.BLACK else Color.GRAY
            val x = (width - paint.measureText(text)) / 2
            canvas.drawText(text, x, height / 2f + offset * line + paint.textSize / 3, paint)
        }
    }
}
