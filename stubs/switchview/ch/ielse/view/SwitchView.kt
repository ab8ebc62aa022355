// Stands in for ch.ielse's SwitchView: an on/off switch that flips on tap, then runs the click listener.
package ch.ielse.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Unlike the library's SwitchView, this one reads no layout attributes (isOpened, colours), and
 * its knob jumps without animation.
 */
class SwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var isOpened = false
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    init {
        isClickable = true
    }

    override fun performClick(): Boolean {
        isOpened = !isOpened
        return super.performClick()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) =
        setMeasuredDimension(resolveSize((48 * density).toInt(), widthSpec), resolveSize((28 * density).toInt(), heightSpec))

    override fun onDraw(canvas: Canvas) {
        val r = height / 2f
        paint.color = if (isOpened) 0xFF05B68C.toInt() else 0xFFDDDDDD.toInt()
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (isOpened) width - r else r, r, r - 2 * density, paint)
    }
}
