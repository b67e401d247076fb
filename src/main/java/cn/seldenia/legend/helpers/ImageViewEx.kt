/*
 * Extension functions that load a local file path into an ImageView through Glide, using a content
 * URI built from the file. Either load can report success or failure to an optional
 * ImgLoaderCallback.
 */
package cn.seldenia.legend.helpers

import android.net.Uri
import android.util.Log
import android.widget.ImageView
import cn.seldenia.legend.htool.helpers.ImgLoaderCallback
import cn.seldenia.legend.htool.helpers.withCallback
import cn.seldenia.legend.loong_ball.LoongBall
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File

fun ImageView?.localUrl(url: String, callback: ImgLoaderCallback? = null) {
    if (url.isEmpty()) return
    Log.d("convertItem", "item.path $url")
    // An empty path returns before logging, and a null view skips the load.
    if (this != null) {
        val uri = FileProviderHelper.getFormFileUri(File(url))
        Glide.with(LoongBall.getContext()).load(uri).withCallback(callback) { it.into(this) }
    }
}

fun ImageView?.videoLocalUrl(url: String, callback: ImgLoaderCallback? = null) {
    if (url.isEmpty()) return
    val uri = FileProviderHelper.getFormFileUri(File(url))
    Glide.with(LoongBall.getContext())
        .load(uri)
        .listener(object : RequestListener<Uri, GlideDrawable> {
            override fun onException(
                e: Exception?,
                model: Uri?,
                target: Target<GlideDrawable>?,
                isFirstResource: Boolean
            ): Boolean {
                callback?.onError(e)
                // Returning false from either listener method lets Glide carry on with its default
                // handling of the target once the callback has run.
                return false
            }

            override fun onResourceReady(
                resource: GlideDrawable?,
                model: Uri?,
                target: Target<GlideDrawable>?,
                isFromMemoryCache: Boolean,
                isFirstResource: Boolean
            ): Boolean {
                callback?.onSuccess()
                return false

            }

        }).into(this)
}
