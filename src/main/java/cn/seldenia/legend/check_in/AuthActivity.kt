/*
 * Chooses one panel at creation and passes itself to it as the host, then waits on the local
 * broadcast bus for the finish event. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.seldenia.legend.check_in

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.seldenia.legend.R
import cn.seldenia.legend.check_in.receiver.AuthFinishListenerReceiver
import cn.seldenia.legend.check_in.receiver.AuthFinishReceiver
import cn.seldenia.legend.check_in.user_account_switch.TokenAuthViewPanel
import cn.seldenia.legend.check_in.view_panel.AuthViewPanel
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.ui_supers.activity.KBaseActivity

/**
 * Hosts the login panels: quick login when accounts are saved, else the full login panel.
 * Closes when the login-finish broadcast arrives.
 */
class AuthActivity : KBaseActivity(), AuthEventProxy, AuthFinishListenerReceiver {
    /**
     * Starts false on each creation; the panels read and set it through AuthEventProxy.
     */
    override var isUserAgree = false
    private val mReceiver = AuthFinishReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loong_auth_activity)
        val container = findViewById<FrameLayout>(R.id.mAuthContainer)
        // The choice is made once per creation, so accounts saved later do not swap the panel that
        // is shown.
        if (AuthInfo.getAccountList().isNotEmpty()) {
            TokenAuthViewPanel(this, container).addToParent(null)
        } else {
            AuthViewPanel(this, container).addToParent(null)
        }
        // The listener is set before registering, so a broadcast that arrives right away already
        // has a target.
        mReceiver.setListenerReceiver(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, AuthFinishReceiver.getIntentFilter())
    }

    override fun onLogInFinish() {
        finish()
    }

    override fun onDestroy() {
        // Pairs with the register in onCreate; without it the local broadcast manager keeps a
        // reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun entry(activity: Activity) {
            // A plain start with no extras or flags, so the calling activity stays beneath this
            // one.
            activity.startActivity(Intent(activity, AuthActivity::class.java))
        }
    }
}
