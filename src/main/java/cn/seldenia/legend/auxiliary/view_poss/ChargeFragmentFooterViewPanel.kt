/*
 * Shows a horizontal row of fixed picture slots where the user picks pictures and later uploads
 * them together. initView fills the adapter with maxPicItem null entries, so the list length stays
 * constant and a null item marks an empty slot. Picks overwrite slots with setData instead of
 * adding items. A tap on a slot's picture view opens the picker, and onItemChildClick places the
 * result. mCurrentAlbumFiles keeps one entity from filling two slots. uploadImg sends the paths of
 * filled slots, and clear resets the slots and the duplicate set together.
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

/**
 * 共同的上传图片面板
 */
class ChargeFragmentFooterViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView), OnItemChildClickListener {

    private var mImageLs: RecyclerView? = null
    private var mAdapter: KBaseQuickAdapter<PickUpMediaEntity>? = null

    var mCallback: (() -> Unit)? = null

    /**
     * Holds the entities currently shown in slots, so that a pick equal to one already held is
     * rejected. A replaced entity is removed from it, and clear empties it.
     */
    private val mCurrentAlbumFiles = mutableSetOf<PickUpMediaEntity>()

    var attachFragment: KBaseFragment? = null

    override fun initView() {


        mImageLs = mContentView?.findViewById(R.id.mImageLs)

        mImageLs?.let {
            it.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            it.setHasFixedSize(true)
        }
        mAdapter = object :
            KBaseQuickAdapter<PickUpMediaEntity>(R.layout.loong_chanel_charge_fragment_money_type_albun) {
            override fun convert(holder: KBaseViewHolder, item: PickUpMediaEntity?) {
                super.convert(holder, item)
                onItemConvert(holder, item)
            }
        }
        // 预先填充空位，空位显示为添加按钮
        repeat(maxPicCount()) {
            // Each null here is one empty slot; the item count never changes after this loop.
            mAdapter?.addData(null as PickUpMediaEntity?)
        }
        mImageLs?.adapter = mAdapter

        // Taps on these child views of any item reach onItemChildClick below.
        mAdapter?.addChildClickViewIds(R.id.mDelete, R.id.my_send_issue_pic)
        mAdapter?.setOnItemChildClickListener(this)

    }


    /**
     * Gives the free slot count. With 20 slots and 3 filled, it returns abs(3 - 20) = 17. It
     * returns 0 when all slots are filled, and the pick is then refused.
     */
    private fun currentAvailableCount(): Int {
        return kotlin.math.abs(getImgSize() - maxPicCount())
    }

    /**
     * Returns the index of the first empty slot, or -1 when every slot holds a picture.
     */
    private fun nullIndex(): Int {
        return (0 until (mAdapter?.itemCount ?: 0)).firstOrNull { mAdapter?.getItem(it) == null }
            ?: -1
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.mDelete -> {
            }

            R.id.my_send_issue_pic -> {
                view.also {
                    if (!DebouncingUtils.isValid(it)) return@also
                    // This returns from onItemChildClick itself, so no picker opens when no slot
                    // is free.
                    if (currentAvailableCount() <= 0) {
                        return
                    }
                    PickUpMediaHolder.getInstance()
                        .setCallback(object : CopyManager.CopyCallback {
                            override fun onFinished(
                                success: Boolean,
                                mEntity: PickUpMediaEntity?
                            ) {
                                // The success flag is not used; only a non-null entity is placed.
                                mEntity?.let { entity ->
                                    if (mCurrentAlbumFiles.add(entity)) {
                                        // If the tapped slot already held a picture, the new pick
                                        // replaces it in place, and the old entity leaves the
                                        // duplicate set.
                                        mAdapter?.getItem(position)?.let {
                                            mCurrentAlbumFiles.remove(it)
                                            mAdapter?.setData(position, entity)
                                        } ?: let {
                                            nullIndex().let { ni ->
                                                if (ni >= 0) {
                                                    mAdapter?.setData(ni, entity)
                                                } else {
                                                    mAdapter?.setData(position, entity)
                                                }
                                            }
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


    private fun onItemConvert(holder: KBaseViewHolder?, item: PickUpMediaEntity?) {


        // mPic is visible only for a filled slot and is loaded from that item's local path. An
        // empty slot hides it.
        holder?.setJsVisible(R.id.mPic, item != null)
            ?.setImageLocalUrl(R.id.mPic, item?.path)
    }


    override fun layoutParams(): FrameLayout.LayoutParams {

        // Keeps the base params and only widens the panel to the parent's full width.
        val layoutParams = super.layoutParams()
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        return layoutParams
    }

    override fun getLayoutId(): Int {
        return R.layout.loong_chanel_charge_fragment_footer_view_holder
    }

    private fun maxPicCount(): Int = maxPicItem

    /**
     * Counts filled slots, meaning the non-null items.
     */
    fun getImgSize(): Int {
        return (0 until (mAdapter?.itemCount ?: 0)).count { mAdapter?.getItem(it) != null }
    }

    /**
     * 上传图片
     */
    fun uploadImg(res: (files: List<String>) -> Unit) {
        val uploadLs = mutableListOf<String>()
        (0 until (mAdapter?.itemCount ?: 0)).mapNotNull { mAdapter?.getItem(it) }.forEach {
            // Paths are gathered in slot order and empty slots are skipped. A null path is sent as
            // an empty string.
            uploadLs.add(it.path ?: "")
        }
        UploadImgUtil.getInstance().onUploadImg(
            mContext,
            uploadLs,
            attachFragment?.lifecycleScope
        ) {
            // A result shorter than the request is reported as an empty list. For example, 3 paths
            // sent and 2 files returned gives res([]). An empty list therefore stands for a failed
            // upload, and also for the case where there was nothing to send.
            if (it.size >= uploadLs.size) {
                res(it)
            } else {
                res(listOf())
            }
        }
    }

    /**
     * 清除数据
     */
    fun clear() {
        // Afterwards every slot is empty again, as after initView, and no pick counts as present.
        mAdapter?.clears()
        // Without this, re-picking a file that was shown before the clear would be rejected by the
        // add check in onItemChildClick.
        mCurrentAlbumFiles.clear()
        repeat(maxPicCount()) {
            mAdapter?.addData(null as PickUpMediaEntity?)
        }
    }

    companion object {
        private const val TAG = "ChargeFragmentFooterVie"
        /**
         * This sets both the number of slots created and the most pictures the panel can hold.
         */
        private const val maxPicItem = 20
    }
}
