/*
 * Opens a file in whichever installed app handles its MIME type, passing it as a content URI that
 * the receiving app is granted permission to read.
 */
package cn.seldenia.legend.helpers

import android.content.Intent
import cn.seldenia.legend.htool.helpers.FileUtil
import cn.seldenia.legend.loong_ball.LoongBall
import java.io.File

object GFileUtils {
    //打开文件
    fun openFile(mFile: File) {
        val uri = FileProviderHelper.getFormFileUri(mFile)
        val context = LoongBall.getContext()
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // NEW_TASK is needed when the start comes from a context that is not an Activity, and
            // the read grant lets the receiving app open the content URI.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //获取文件file的MIME类型
            setDataAndType(uri, FileUtil.getMIMEType(mFile))
        }
        context.startActivity(intent)
    }
}
