/*
 * One shared instance serves both entry points, which differ only in name and leave their context
 * and scope unused. Each call starts a chain at index 0 with a fresh list. Each step posts one
 * file and moves to the next index only from inside that request's callback, so one request is in
 * flight at a time and the result comes after the last file is settled.
 */
package cn.seldenia.legend.auxiliary.instrue

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import cn.seldenia.legend.htool.htool_holder.HiPath
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.ext.post
import java.io.File

/**
 * Uploads files one after another to /imagesUpload. The result lists the returned URLs in order;
 * a file that fails is left out.
 */
class UploadImgUtil private constructor() {

    companion object {
        private val inst = UploadImgUtil()

        fun getInstance(): UploadImgUtil = inst
    }

    fun onUploadImg(context: Context, paths: List<String>, scope: LifecycleCoroutineScope?, result: (List<String>) -> Unit) =
        upload(paths, 0, mutableListOf(), result)

    fun onUpLoadVideo(paths: List<String>, scope: LifecycleCoroutineScope?, result: (List<String>) -> Unit) =
        upload(paths, 0, mutableListOf(), result)

    private fun upload(
        paths: List<String>,
        index: Int,
        urls: MutableList<String>,
        result: (List<String>) -> Unit
    ) {
        // An empty path list ends here at once: the result gets an empty list synchronously,
        // before any request is made.
        if (index >= paths.size) {
            result(urls)
            return
        }
        // Success, failure and cancel all move on through next, so a bad file is skipped without
        // stopping the chain; e.g. paths [a, b, c] with b failing ends with [urlA, urlC].
        val next = { upload(paths, index + 1, urls, result) }
        HiPath.IMAGES_UPLOAD.post().upload(listOf(File(paths[index]))) {
            success { url ->
                urls.add(url)
                next()
            }
            failure { next() }
            cancel { next() }
        }
    }
}
