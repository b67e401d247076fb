/*
 * Lets the user pick one image and upload it, reporting progress and the result through a
 * FileImageViewCallback. A debounced tap on the layout's upload view starts a pick through
 * PickUpMediaHolder. The picked entity's path goes to UploadImgUtil, and only the first returned
 * file is handed on. The callback is read when the pick finishes, and attachFragment is read when
 * the upload starts.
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
 * 上传单张图片
 *
 * 配合PickUpMediaHolder
 */
class FileImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Null until setCallBack is called; while it is null, the loading and result notices are
     * dropped.
     */
    private var mCallBack: FileImageViewCallback? = null

    var attachFragment: KBaseFragment? = null

    init {
        inflate(R.layout.loong_chanel_file_image_view, true)
        findViewById<View>(R.id.july_up_load_img_v1)
            ?.setOnClickListener {
                // Repeated fast taps on the view are ignored, so one tap opens one picker.
                if (!DebouncingUtils.isValid(it)) return@setOnClickListener
                selectImg()
            }
    }

    /**
     * 选择图片
     */
    private fun selectImg() {
        // The cast means this view must be created with an Activity context, or the tap throws
        // ClassCastException.
        PickUpMediaHolder.getInstance()
            .setCallback(object : CopyManager.CopyCallback {
                override fun onFinished(success: Boolean, mEntity: PickUpMediaEntity?) {
                    // The success flag is not checked: any non-null entity starts an upload, and a
                    // null one ends the flow with no notice at all.
                    mEntity?.let {
                        sendImgMsg(it.path)
                    }
                }
            })
            .startPickUpImage(context as Activity)
    }

    /**
     * 上传图片
     */
    private fun sendImgMsg(path: String) {
        // This class sends no hide notice after loading, and when the upload returns an empty
        // list, onResult is not called either.
        mCallBack?.onShowLoading()
        // Only the first returned file is passed on, so a result of ["a", "b"] reaches the
        // callback as ["a"].
        UploadImgUtil.getInstance().onUploadImg(
            context,
            listOf(path),
            attachFragment?.lifecycleScope,
        ) { fileLs ->
            if (fileLs.isNotEmpty()) mCallBack?.onResult(listOf(fileLs[0]))
        }
    }

    /**
     * 结果回调
     */
    fun setCallBack(mCallBack: FileImageViewCallback?) {
        this.mCallBack = mCallBack
    }

    companion object {
        private const val TAG = "FileImageView"
    }
}
