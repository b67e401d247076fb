// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: the popup callbacks.
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.BasePopupView

/** Called in the order onCreated, onShow, onDismiss. */
interface XPopupCallback {
    fun onCreated(popupView: BasePopupView?)
    fun onShow(popupView: BasePopupView?)
    fun onDismiss(popupView: BasePopupView?)
}

open class SimpleCallback : XPopupCallback {
    override fun onCreated(popupView: BasePopupView?) {}
    override fun onShow(popupView: BasePopupView?) {}
    override fun onDismiss(popupView: BasePopupView?) {}
}
