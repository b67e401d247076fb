package cn.seldenia.legend.auxiliary.view

/**
 * Events of FileVideoView: the upload starts, then the uploaded URL.
 */
interface FileVideoViewCallBack {
    fun onShowLoading()

    fun onResult(files: List<String>)
}
