package cn.seldenia.legend.check_in

/**
 * Implemented by the activity hosting the login panels: they share the agreement state through it.
 */
interface AuthEventProxy {
    var isUserAgree: Boolean
}
