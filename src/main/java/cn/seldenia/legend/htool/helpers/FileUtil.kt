package cn.seldenia.legend.htool.helpers

import android.webkit.MimeTypeMap
import java.io.File

object FileUtil {
    // The MIME type for the file's extension, or "*/*" when unknown.
    @JvmStatic
    fun getMIMEType(file: File): String {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
    }
}
