/*
 * A popup that takes its text from the configured GameApiModel; only the agree button writes
 * stored state.
 */
package cn.seldenia.legend.check_in

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import cn.seldenia.legend.loong_ball.LoongBall
import com.lxj.xpopup.core.BasePopupView

/**
 * Agreement dialog shown before the first login. Agreeing ends the first launch.
 */
class AuthAlertDialog(context: Context) : BasePopupView(context) {
    /**
     * The caller reads this after the dismiss to learn how the dialog closed; it stays false when
     * disagree closes it.
     */
    var isAgree = false

    override fun getImplLayoutId(): Int {
        return R.layout.loong_auth_alert_dialog
    }

    override fun onCreate() {
        super.onCreate()
        // A null gameApiUrl or a null protocol leaves the text empty.
        findViewById<TextView>(R.id.tv_protocol)?.text = LoongBall.getConfigurator().gameApiUrl?.protocol
        findViewById<View>(R.id.btn_agree)?.setOnClickListener {
            isAgree = true
            // Stored before dismiss, so isFirstLaunched reads false from the next check on.
            ConfigHolder.getInstance().setFirstLaunched(false)
            dismiss()
        }
        findViewById<View>(R.id.btn_disagree)?.setOnClickListener { dismiss() }
    }
}
