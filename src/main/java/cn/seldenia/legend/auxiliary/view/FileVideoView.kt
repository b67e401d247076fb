/*
 * Lets the user pick one video and upload it, notifying a FileVideoViewCallBack of loading and of
 * the result. A debounced tap on the layout's upload view starts a pick through
 * PickUpMediaHolder's startPickUpImage. The picked path is sent to UploadImgUtil.onUpLoadVideo
 * with the attached fragment's lifecycleScope, if any. The first uploaded file, if any, is
 * reported back.
 */
package cn.seldenia.legend.auxiliary.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.instrue.UploadImgUtil
import cn.seldenia.legend.helpers.pick_up_media.CopyManager
import cn.seldenia.legend.helpers.pick_up_media.PickUpMediaEntity
import cn.seldenia.legend.helpers.pick_up_media.PickUpMediaHolder
import cn.seldenia.legend.htool.helpers.inflate
import cn.seldenia.legend.htool.ui_supers.fragment.KBaseFragment
import com.blankj.utilcode.util.DebouncingUtils

/**
 * 单个视频上传
 */
class FileVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {


    /**
     * Null until setCallBack runs; while it is null, both notices are skipped silently.
     */
    private var mCallBack: FileVideoViewCallBack? = null

    var attachFragment: KBaseFragment? = null

    init {
        inflate(R.layout.loong_chanel_file_video_view, true)
        findViewById<View>(R.id.july_up_load_video_v1)
            ?.setOnClickListener {
                // Taps that come too soon after the last valid one on this view do nothing.
                if (!DebouncingUtils.isValid(it)) return@setOnClickListener
                selectVide()
            }
    }


    /**
     * 选择视频
     */
    private fun selectVide() {
        // Requires an Activity context because of the cast; any other context throws when the user
        // taps.
        PickUpMediaHolder.getInstance()
            .setCallback(object : CopyManager.CopyCallback {
                override fun onFinished(success: Boolean, mEntity: PickUpMediaEntity?) {
                    // Success is ignored; only a null entity stops the upload.
                    mEntity?.let {
                        sendVideoMsg(it.path)
                    }
                }
            })
            .startPickUpImage(context as Activity)
    }

    /**
     * 上传视频
     */
    private fun sendVideoMsg(path: String) {
        // Loading is shown before the upload starts. An empty upload result produces no further
        // call, so the loading notice gets no matching onResult.
        mCallBack?.onShowLoading()
        // Of several returned files only the first is reported, wrapped in a one-element list.
        UploadImgUtil.getInstance().onUpLoadVideo(
            listOf(path),attachFragment?.lifecycleScope
        ) { files ->
            if (files.isNotEmpty()) mCallBack?.onResult(listOf(files[0]))
        }
    }


    /**
     * 结果回调
     */
    fun setCallBack(mCallBack: FileVideoViewCallBack?) {
        this.mCallBack = mCallBack
    }

    companion object {
        private const val TAG = "FileVideoView"
    }
}
