/*
 * Forwards login-finish broadcasts to one AuthFinishListenerReceiver, set through
 * setListenerReceiver. onReceive never checks the action, so the filter from getIntentFilter alone
 * decides which broadcasts get through.
 */
package cn.seldenia.legend.check_in.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class AuthFinishReceiver : BroadcastReceiver() {
    private var mListenerReceiver: AuthFinishListenerReceiver? = null

    fun setListenerReceiver(mListenerReceiver: AuthFinishListenerReceiver?) {
        this.mListenerReceiver = mListenerReceiver
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Every matched action, including "user_out_of_token", triggers the same onLogInFinish.
        // With no listener set, the broadcast is dropped.
        mListenerReceiver?.onLogInFinish()
    }

    companion object {
        const val AuthFinishReceiver = "AuthFinishReceiver"
        const val LogInFinish = "LogInFinish"
        /**
         * 登录完成
         * @return IntentFilter
         */
        fun getIntentFilter(): IntentFilter {
            // Matches the login-finish action and "user_out_of_token".
            val intentFilter = IntentFilter()
            // This is the same string as the AuthFinishReceiver constant.
            intentFilter.addAction("AuthFinishReceiver")
            intentFilter.addAction("user_out_of_token")
            return intentFilter
        }
    }
}
