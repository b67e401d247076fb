package cn.seldenia.legend.auxiliary.view

/**
 * Events of FileImageView: the upload starts, then the uploaded URL.
 */
interface FileImageViewCallback {
    fun onShowLoading()

    fun onResult(files: List<String>)
}
