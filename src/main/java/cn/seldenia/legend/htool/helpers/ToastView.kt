/*
 * Both entry points go through show. toastInfo switches to the application context, so any context
 * can be passed to it; toastUserInfo keeps the activity.
 */
package cn.seldenia.legend.htool.helpers

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import cn.seldenia.legend.htool.views.toasty.Toasty

/**
 * Short toasts in the colours of the applied Toasty.Config.
 */
object ToastView {
    @JvmStatic
    fun toastInfo(ctx: Context, msg: String?) = show(ctx.applicationContext, msg)

    @JvmStatic
    fun toastUserInfo(act: Activity, msg: String?) = show(act, msg)

    @Suppress("DEPRECATION")
    private fun show(ctx: Context, msg: String?) {
        val config = Toasty.Config.current
        val toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT)
        // Without a config the platform's default toast view stays; with one, a new TextView
        // replaces it.
        if (config != null) toast.view = TextView(ctx).apply {
            text = msg
            // These paddings are raw pixels, not dp, so they look smaller on dense screens.
            setPadding(40, 20, 40, 20)
            setTextColor(ContextCompat.getColor(ctx, config.textColor))
            setBackgroundColor(ContextCompat.getColor(ctx, config.bgColor))
            // RTL only needs setting, never resetting, because the view is new on each call.
            if (config.rtl) layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        toast.show()
    }
}
