// Stands in for XPopup's BasePopupView, CenterPopupView and BottomPopupView: an overlay over the activity's content.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

abstract class BasePopupView(context: Context, private val gravity: Int) : FrameLayout(context) {
    private var created = false
    private val back = object : OnBackPressedCallback(true) { override fun handleOnBackPressed() = dismiss() }

    init {
        setBackgroundColor(0x80000000.toInt())
        setOnClickListener { dismiss() }
    }

    protected abstract fun getImplLayoutId(): Int
    protected open fun onCreate() {}
    protected open fun onShow() {}
    protected open fun onDismiss() {}

    /**
     * Adds the popup and calls onShow at once, with no animation, whereas XPopup animates a popup
     * in.
     */
    fun show(): BasePopupView {
        if (parent != null) return this
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        val activity = c as? Activity ?: throw IllegalStateException("a popup needs an Activity context")
        if (!created) {
            val impl = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
            val lp = impl.layoutParams as LayoutParams
            if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = gravity
            impl.isClickable = true
            addView(impl, lp)
            created = true
            onCreate()
        }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        if (activity is ComponentActivity) activity.onBackPressedDispatcher.addCallback(back)
        onShow()
        return this
    }

    /**
     * Removes the popup and calls onDismiss at once, whereas XPopup plays a dismiss animation
     * first.
     */
    open fun dismiss() {
        val p = parent as? ViewGroup ?: return
        p.removeView(this)
        back.remove()
        onDismiss()
    }
}

abstract class CenterPopupView(context: Context) : BasePopupView(context, Gravity.CENTER)

abstract class BottomPopupView(context: Context) : BasePopupView(context, Gravity.BOTTOM)
