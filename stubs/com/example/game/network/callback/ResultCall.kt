// Stand-in for the maker's network library (com.example.game.network), not served by any registry: the answer callbacks.
package com.example.game.network.callback

/**
 * The callbacks of one request, set inside its asyncObj/asyncJsonString/upload block. Exactly one
 * of them runs, on the main thread.
 */
class ResultCall<T> {
    internal var onSuccess: ((T) -> Unit)? = null
    internal var onFailure: ((Failure) -> Unit)? = null
    internal var onCancel: (() -> Unit)? = null
    internal var onRaw: ((String) -> Unit)? = null
}

/** A server answer whose code is not 200. */
class Failure(val code: Int, val msg: String?)

/** Code 200 with data: the data parsed to the request's type. */
fun <T> ResultCall<T>.success(b: (T) -> Unit) {
    onSuccess = b
}

fun ResultCall<*>.failure(b: (Failure) -> Unit) {
    onFailure = b
}

/** No answer: the connection broke or the body was not the expected JSON. */
fun ResultCall<*>.cancel(b: () -> Unit) {
    onCancel = b
}

/** Code 200 without data (asyncJsonString: every code 200): the whole body. */
fun ResultCall<*>.successRaw(b: (String) -> Unit) {
    onRaw = b
}
