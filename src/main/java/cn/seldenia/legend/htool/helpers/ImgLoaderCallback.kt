/*
 * Outcome of a Glide load: onError with the exception, if any, otherwise onSuccess.
 */
package cn.seldenia.legend.htool.helpers

interface ImgLoaderCallback {
    fun onError(e: Exception?)
    fun onSuccess()
}
