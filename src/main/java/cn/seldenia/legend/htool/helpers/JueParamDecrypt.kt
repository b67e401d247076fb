package cn.seldenia.legend.htool.helpers

/**
 * Turns the parameters of every request before they are sent; set on ConfigHolder.
 */
abstract class JueParamDecrypt {
    abstract fun generateKey(tag: String): String

    /** The characters generateKey draws from. */
    fun getSource(): String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /** url is the request's path, e.g. "/api". */
    abstract fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any>
}
