/*
 * A single-method interface, so a Kotlin lambda can stand in for it when it is stored in
 * CallbackManager.
 */
package cn.seldenia.legend.htool.helpers.callback

fun interface IGlobalCallback {
    fun executeCallback(args: Boolean)
}
