/*
 * Draws a stroked arc inside the view's bounds. When the countdown runs, the arc shrinks from a
 * full circle to nothing and the view redraws on each frame.
 */
package com.dalsatec.util.live

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A ring round the face frame that runs down over the detection's time. */
class CountTimeView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * resources.displayMetrics.density
        color = 0xFF05B68C.toInt()
    }
    private var startAngle = 0f
    private var sweep = 360f
    private var animator: ValueAnimator? = null

    fun setStartAngle(angle: Float) {
        startAngle = angle
        invalidate()
    }

    fun startCountTimeAnimation() {
        animator?.cancel()
        // The sweep falls from 360 to 0 over 30000 ms. Any running animation is cancelled first,
        // so two animators never write to sweep at once.
        animator = ValueAnimator.ofFloat(360f, 0f).setDuration(30000).apply {
            addUpdateListener { sweep = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val h = paint.strokeWidth / 2
        // The half-stroke inset keeps the stroke inside the bounds. Subtracting 90 makes angle 0
        // start at the top, because drawArc measures 0 from three o'clock.
        canvas.drawArc(h, h, width - h, height - h, startAngle - 90, sweep, false, paint)
    }
}
