/*
 * AuthActivity implements this to close itself when login finishes.
 */
package cn.seldenia.legend.check_in.receiver

interface AuthFinishListenerReceiver {
    fun onLogInFinish()
}
