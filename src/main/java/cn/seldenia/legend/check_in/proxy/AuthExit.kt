/*
 * A single hook with no arguments for leaving the login flow.
 */
package cn.seldenia.legend.check_in.proxy

interface AuthExit {
    fun onLoginExit()
}
