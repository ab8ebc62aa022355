// Stands in for BadgeView's Badge and QBadgeView: a red count bubble over a target view, hidden at 0.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

interface Badge {
    var badgeNumber: Int
    fun setBadgeGravity(gravity: Int): Badge
}

class QBadgeView(context: Context) : TextView(context), Badge {
    override var badgeNumber = 0
        set(value) {
            field = value
            // A negative number shows here as its digits, while BadgeView draws a plain dot for
            // it.
            text = if (value > 99) "99+" else value.toString()
            visibility = if (value == 0) GONE else VISIBLE
        }

    init {
        val d = resources.displayMetrics.density
        setTextColor(Color.WHITE)
        textSize = 10f
        gravity = Gravity.CENTER
        minWidth = (16 * d).toInt()
        setPadding((4 * d).toInt(), 0, (4 * d).toInt(), 0)
        background = GradientDrawable().apply { setColor(Color.RED); cornerRadius = 8 * d }
        visibility = GONE
    }

    fun bindTarget(target: View): Badge {
        val box = target as? FrameLayout ?: FrameLayout(context).also {
            val parent = target.parent as ViewGroup
            val index = parent.indexOfChild(target)
            val lp = target.layoutParams
            parent.removeView(target)
            parent.addView(it, index, lp)
            it.addView(target, FrameLayout.LayoutParams(if (lp.width == -2) -2 else -1, if (lp.height == -2) -2 else -1))
        }
        box.addView(this, FrameLayout.LayoutParams(-2, (16 * resources.displayMetrics.density).toInt(), Gravity.TOP or Gravity.END))
        return this
    }

    override fun setBadgeGravity(gravity: Int): Badge = apply {
        (layoutParams as FrameLayout.LayoutParams).gravity = gravity
        requestLayout()
    }
}
