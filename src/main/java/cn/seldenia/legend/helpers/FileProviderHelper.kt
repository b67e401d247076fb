package cn.seldenia.legend.helpers

import android.net.Uri
import androidx.core.content.FileProvider
import cn.seldenia.legend.loong_ball.LoongBall
import java.io.File

object FileProviderHelper {
    /** The file must lie under the cache or files dir (res/xml/loong_file_paths.xml). */
    fun getFormFileUri(file: File): Uri {
        val ctx = LoongBall.getContext()
        return FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
    }
}
