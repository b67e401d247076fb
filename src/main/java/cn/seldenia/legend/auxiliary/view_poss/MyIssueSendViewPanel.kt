/*
 * Shows a horizontal row of image slots for an issue post, lets the user fill a slot by picking an
 * image, and uploads the chosen images. The adapter holds maxPicCount() items, where null marks an
 * empty slot; initView and clear both build that row. A tap on a picture slot starts
 * PickUpMediaHolder, whose callback writes the picked entity into the adapter and records it in
 * mCurrentAlbumFiles. uploadImg then reads the filled slots in order and passes their paths to
 * UploadImgUtil with the attached fragment's lifecycleScope.
 */
package cn.seldenia.legend.auxiliary.view_poss

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.instrue.UploadImgUtil
import cn.seldenia.legend.helpers.pick_up_media.CopyManager
import cn.seldenia.legend.helpers.pick_up_media.PickUpMediaEntity
import cn.seldenia.legend.helpers.pick_up_media.PickUpMediaHolder
import cn.seldenia.legend.helpers.setImageLocalUrl
import cn.seldenia.legend.htool.list_view.ls.KBaseQuickAdapter
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.ui_supers.fragment.KBaseFragment
import cn.seldenia.legend.htool.views.abs_view_panel.AbsViewPanel
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class MyIssueSendViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView), OnItemChildClickListener {

    private var mAdapter: KBaseQuickAdapter<PickUpMediaEntity>? = null
    private var mImageLs: RecyclerView? = null
    /**
     * Gives uploadImg its coroutine scope; if none is set, null is passed as the scope.
     */
    private var attachFragment: KBaseFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.loong_chanel_my_issue_send_view_holder
    }

    override fun initView() {
        mImageLs = mContentView?.findViewById(R.id.mImageLs)
        mImageLs?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mImageLs?.setHasFixedSize(true)
        // Binding is handed to onItemConvert, so slot rendering lives in one place.
        mAdapter = object : KBaseQuickAdapter<PickUpMediaEntity>(R.layout.loong_chanel_my_issue_send_fragment_item_album) {
            override fun convert(holder: KBaseViewHolder, item: PickUpMediaEntity?) {
                super.convert(holder, item)
                onItemConvert(holder, item)
            }
        }
        // Pre-fill the list with maxPicCount() (3) null items. A null item is an empty slot
        // the user taps to pick an image, so the row always shows 3 slots.
        for (n in 0 until maxPicCount())
            mAdapter?.addData(null as PickUpMediaEntity?)

        mImageLs?.adapter = mAdapter
        // Taps on these two child views reach onItemChildClick, because this panel is the
        // listener.
        mAdapter?.addChildClickViewIds(R.id.mDelete, R.id.my_send_issue_pic)
        mAdapter?.setOnItemChildClickListener(this)
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            // Full width; the height follows the image row.
            width = FrameLayout.LayoutParams.MATCH_PARENT; height = FrameLayout.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * A filled slot shows mPic loaded from the entity's local path; for a null slot mPic is
     * hidden, leaving the empty placeholder.
     */
    private fun onItemConvert(holder: KBaseViewHolder?, item: PickUpMediaEntity?) {
        holder?.let {
            it.setJsVisible(R.id.mPic, item != null)
                    ?.setImageLocalUrl(R.id.mPic, item?.path)
        }
    }

    /**
     * Counts the empty slots: with 1 image and a maximum of 3, |1 - 3| gives 2. Setting and adding
     * items never grow the row past maxPicCount(), so the result stays between 0 and 3.
     */
    private fun currentAvailableCount(): Int =
            Math.abs(getImgSize() - maxPicCount())

    private fun maxPicCount(): Int = 3

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.mDelete -> {
            }
            R.id.my_send_issue_pic -> {
                // Rapid repeat taps on the same view are dropped, so only one picker opens at a
                // time.
                if (DebouncingUtils.isValid(view)) {
                    // When every slot is filled, the picker is not opened.
                    if (currentAvailableCount() <= 0) return
                    PickUpMediaHolder.getInstance()
                            .setCallback(object : CopyManager.CopyCallback {
                                override fun onFinished(success: Boolean, mEntity: PickUpMediaEntity?) {
                                    if (mEntity == null) return
                                    // add returns false when the entity is already in the set;
                                    // then nothing changes, so one image cannot fill two slots.
                                    if (mCurrentAlbumFiles.add(mEntity)) {
                                        // 已经存在
                                        if (mAdapter?.getItem(position) != null) {
                                            // The tapped slot already holds an image, so it is
                                            // replaced. The old entity is removed from the set so
                                            // that it can be picked again later.
                                            mAdapter?.getItem(position)?.let { mCurrentAlbumFiles.remove(it) }
                                            mAdapter?.setData(position, mEntity)
                                        } else {
                                            // 放到空闲位置
                                            val n = nullIndex()
                                            if (n >= 0) {
                                                mAdapter?.setData(n, mEntity)
                                            } else {
                                                mAdapter?.setData(position, mEntity)
                                            }
                                        }
                                    }
                                }
                            })
                            .startPickUpImage(mContext as Activity)
                }
            }
        }
    }

    /**
     * Counts the non-null slots, which is the number of images picked so far.
     */
    fun getImgSize(): Int {
        var c = 0
        for (n in 0 until (mAdapter?.itemCount ?: 0)) {
            if (mAdapter?.getItem(n) != null)
                c += 1
        }
        return c
    }

    /**
     * Returns the index of the first empty slot, or -1 when all are filled.
     */
    private fun nullIndex(): Int {
        var position = -1
        for (n in 0 until (mAdapter?.itemCount ?: 0)) {
            if (mAdapter?.getItem(n) == null) {
                position = n; break;
            }
        }
        return position
    }

    /**
     * Restores the same empty row that initView builds. The set is also cleared, so images picked
     * before can be picked again.
     */
    fun clear() {
        mAdapter?.clears()
        mCurrentAlbumFiles.clear()
        for (n in 0 until maxPicCount())
            mAdapter?.addData(null as PickUpMediaEntity?)
    }

    fun getAttachFragment(): KBaseFragment? {
        return attachFragment
    }

    fun setAttachFragment(attachFragment: KBaseFragment?) {
        this.attachFragment = attachFragment
    }

    /**
     * Collects the local paths of the filled slots in slot order and uploads them. Empty slots are
     * skipped, so three empty slots produce an empty list.
     */
    fun uploadImg(res: (List<String>) -> Unit) {
        val list = mutableListOf<String>()
        for (n in 0 until (mAdapter?.itemCount ?: 0)) {
            mAdapter?.getItem(n)?.let {
                list.add(it.path)
            }
        }

        UploadImgUtil.getInstance()
            .onUploadImg(mContext, list, attachFragment?.lifecycleScope) {
                // The result is all or nothing: for example, 3 paths with only 2 results give the
                // caller an empty list.
                if (it.size >= list.size)
                    res(it)
                else res(listOf())
            }
    }

    /**
     * Holds the entities currently shown in the slots; the picker callback uses it to reject
     * duplicates.
     */
    private val mCurrentAlbumFiles  by lazy { mutableSetOf<PickUpMediaEntity>() }

}
