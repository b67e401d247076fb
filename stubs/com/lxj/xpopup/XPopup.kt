// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: the builder that shows a custom popup.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.XPopupCallback

object XPopup {
    /**
     * Collects the options of one popup. The bar flags, the watched view, the position and the
     * animation are accepted but change nothing: a popup always covers the activity's window, an
     * attached one opens below its anchor, and none is animated.
     */
    class Builder(context: Context) {
        private var atView: View? = null
        private var width = 0
        private var height = 0
        private var callback: XPopupCallback? = null
        private var shadow: Int? = null

        fun hasStatusBar(has: Boolean) = this
        fun hasNavigationBar(has: Boolean) = this
        fun atView(view: View?) = apply { atView = view }
        fun watchView(view: View?) = this
        fun popupWidth(px: Int) = apply { width = px }
        fun popupHeight(px: Int) = apply { height = px }
        fun popupPosition(position: PopupPosition) = this
        fun popupAnimation(animation: PopupAnimation) = this
        fun setPopupCallback(cb: XPopupCallback) = apply { callback = cb }
        fun shadowBgColor(color: Int) = apply { shadow = color }

        fun asCustom(popup: BasePopupView?): BasePopupView = popup!!.also {
            it.callback = callback
            shadow?.let { c -> it.shadowColor = c }
            (it as? AttachPopupView)?.let { a ->
                a.atView = atView
                a.popupWidth = width
                a.popupHeight = height
            }
        }
    }
}
