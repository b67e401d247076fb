/*
 * Detects image formats by comparing header bytes at fixed offsets through okio's rangeEquals.
 * read uses Glide's downloadOnly to fetch the file, checks it for a GIF signature and reports GIF
 * or NORMAL through the callback. Any failure reports NORMAL.
 */
package cn.seldenia.legend.htool.helpers

import android.graphics.drawable.Drawable
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.source

class MediaTyp private constructor() {
    companion object {
        /**
         * A single shared instance, created on first access under a lock.
         */
        val instance: MediaTyp by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaTyp()
        }
        private val GIF_HEADER_87A = "GIF87a".encodeUtf8()
        private val GIF_HEADER_89A = "GIF89a".encodeUtf8()

        private val WEBP_HEADER_RIFF = "RIFF".encodeUtf8()
        private val WEBP_HEADER_WEBP = "WEBP".encodeUtf8()
        private val WEBP_HEADER_VPX8 = "VP8X".encodeUtf8()

        private val HEIF_HEADER_FTYP = "ftyp".encodeUtf8()

        private val HEIF_HEADER_MSF1 = "msf1".encodeUtf8()
        private val HEIF_HEADER_HEVC = "hevc".encodeUtf8()
        private val HEIF_HEADER_HEVX = "hevx".encodeUtf8()
    }


    /**
     * True when the first six bytes are GIF89a or GIF87a; rangeEquals returns false if the source
     * is shorter.
     */
    private fun isGif(source: BufferedSource): Boolean {
        return source.rangeEquals(0, GIF_HEADER_89A) || source.rangeEquals(
            0, GIF_HEADER_87A
        )
    }

    /**
     * Animated HEIF means ftyp at offset 4 plus msf1, hevc or hevx as the brand at offset 8.
     */
    fun isAnimatedHeif(source: BufferedSource): Boolean {
        return isHeif(source) && (source.rangeEquals(8, HEIF_HEADER_MSF1) || source.rangeEquals(
            8, HEIF_HEADER_HEVC
        ) || source.rangeEquals(
            8, HEIF_HEADER_HEVX
        ))
    }

    fun isHeif(source: BufferedSource): Boolean {
        return source.rangeEquals(4, HEIF_HEADER_FTYP)
    }

    /**
     * Checks RIFF at offset 0 and WEBP at offset 8; the four size bytes between them are not
     * checked.
     */
    fun isWebP(source: BufferedSource): Boolean {
        return source.rangeEquals(
            0,
            WEBP_HEADER_RIFF
        ) && source.rangeEquals(8, WEBP_HEADER_WEBP)
    }

    fun read(
        mRequest: DrawableTypeRequest<*>,
        res: ((MediaTypEnum) -> Unit)
    ) {
        try {
            mRequest.downloadOnly(object : SimpleTarget<File>() {
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    super.onLoadFailed(e, errorDrawable)
                    res(MediaTypEnum.NORMAL)
                }
                override fun onResourceReady(
                    resource: File?,
                    glideAnimation: GlideAnimation<in File>?
                ) {
                    // A null file ends here without calling res.
                    resource?.let {
                        // use closes the file source once the header has been read.
                        if (it.source().buffer().use { source -> isGif(source) }) {
                            res(MediaTypEnum.GIF)
                        } else {
                            res(MediaTypEnum.NORMAL)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Errors thrown while starting the request also map to NORMAL.
            e.printStackTrace()
            res(MediaTypEnum.NORMAL)
        }

    }

}
