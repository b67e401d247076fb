// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: the popup views, shown over the activity's window.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.XPopupCallback

/**
 * A layer over the whole window in the shadow colour, holding the layout of getImplLayoutId()
 * centred. A tap on the shadow dismisses it.
 */
open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var callback: XPopupCallback? = null
    internal var shadowColor = 0x80000000.toInt()

    init {
        setOnClickListener { dismiss() }
    }

    protected open fun getImplLayoutId(): Int = 0

    /** Called after the layout is inflated. */
    protected open fun onCreate() {}

    internal open fun place(impl: View, decor: ViewGroup) {
        impl.layoutParams = (impl.layoutParams as FrameLayout.LayoutParams).apply { gravity = Gravity.CENTER }
    }

    /** The context is the activity whose window the popup covers. */
    open fun show(): BasePopupView {
        val decor = (context as Activity).window.decorView as ViewGroup
        val impl = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
        impl.isClickable = true // taps inside do not reach the shadow
        addView(impl)
        onCreate()
        place(impl, decor)
        setBackgroundColor(shadowColor)
        decor.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        callback?.onCreated(this)
        callback?.onShow(this)
        return this
    }

    open fun dismiss() {
        (parent as? ViewGroup ?: return).removeView(this)
        callback?.onDismiss(this)
    }
}

/** Opens just below its anchor, popupWidth wide and popupHeight high when above 0; centred without one. */
open class AttachPopupView(context: Context) : BasePopupView(context) {
    internal var atView: View? = null
    internal var popupWidth = 0
    internal var popupHeight = 0

    override fun place(impl: View, decor: ViewGroup) {
        val anchor = atView ?: return super.place(impl, decor)
        val at = IntArray(2)
        val origin = IntArray(2)
        anchor.getLocationOnScreen(at)
        decor.getLocationOnScreen(origin)
        impl.layoutParams = (impl.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.TOP or Gravity.LEFT
            leftMargin = at[0] - origin[0]
            topMargin = at[1] + anchor.height - origin[1]
            if (popupWidth > 0) width = popupWidth
            if (popupHeight > 0) height = popupHeight
        }
    }
}
