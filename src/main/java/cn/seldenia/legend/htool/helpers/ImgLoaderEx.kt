package cn.seldenia.legend.htool.helpers

import android.net.Uri
import android.widget.ImageView
import cn.seldenia.legend.loong_ball.LoongBall
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun ImageView.netUrl(url: String) {
    Glide.with(LoongBall.getContext()).load(url).centerCrop().into(this)
}

fun ImageView.netUrlNor(url: String) {
    Glide.with(LoongBall.getContext()).load(url).dontTransform().into(this)
}

/** Shows the video's first frame. */
fun ImageView.netVideoUrl(url: String) {
    Glide.with(LoongBall.getContext()).load(url).asBitmap().into(this)
}

/** Reports the load of a local file to [cb], then hands the request to [block]. */
fun DrawableTypeRequest<Uri>.withCallback(
    cb: ImgLoaderCallback?,
    block: (DrawableRequestBuilder<Uri>) -> Unit
) {
    block(listener(object : RequestListener<Uri, GlideDrawable> {
        override fun onException(
            e: Exception?,
            model: Uri?,
            target: Target<GlideDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            cb?.onError(e)
            return false
        }

        override fun onResourceReady(
            resource: GlideDrawable?,
            model: Uri?,
            target: Target<GlideDrawable>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            cb?.onSuccess()
            return false
        }
    }))
}

/** Downloads the image into Glide's disk cache (source), so later loads find it there. */
fun onCacheImg(url: String) {
    Glide.with(LoongBall.getContext()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
}
