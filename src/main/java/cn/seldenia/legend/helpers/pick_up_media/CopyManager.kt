package cn.seldenia.legend.helpers.pick_up_media

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Copies picked content to cache/pick/<hash of the uri>/<its name>, so the same source keeps one path.
 */
object CopyManager {

    interface CopyCallback {
        fun onFinished(success: Boolean, mEntity: PickUpMediaEntity?)
    }

    fun copy(context: Context, uri: Uri, callback: CopyCallback?) {
        val resolver = context.contentResolver
        // Any exception in the query, the open or the copy, including the !! on a null stream,
        // makes file null, so the callback gets false and null.
        val file = runCatching {
            // The name falls back to the uri's last path segment and then to "media".
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
                ?: uri.lastPathSegment ?: "media"
            // The same uri gives the same hash, so picking it again overwrites the earlier copy in
            // place.
            val f = File(context.cacheDir, "pick/${uri.hashCode()}/$name")
            f.parentFile?.mkdirs()
            resolver.openInputStream(uri)!!.use { input -> f.outputStream().use { input.copyTo(it) } }
            f
        }.getOrNull()
        // Runs on the calling thread; nothing is reported when the callback is null.
        callback?.onFinished(file != null, file?.let { PickUpMediaEntity(it.path) })
    }
}
