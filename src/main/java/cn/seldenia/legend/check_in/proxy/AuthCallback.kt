/*
 * A single callback that carries the signed-in user as one string.
 */
package cn.seldenia.legend.check_in.proxy

interface AuthCallback {
    fun onLoginSuccess(userInfo: String)
}
