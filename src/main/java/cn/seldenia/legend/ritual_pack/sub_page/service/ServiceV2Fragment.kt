/*
 * Shows a list of service entries, fetched from one of two endpoints depending on whether the user
 * is logged out, with a banner header above the rows. A row tap is dispatched by the entry's id:
 * it opens a sub-page with a debounce, or copies the description to the clipboard and shows a
 * popup or toast. Banner images are loaded one by one to find the largest width and height, and
 * that ratio sets the header's height. Tapping a row that shows the unread mark stores its
 * position in freshPos. When the page is visible or resumed again, onFreshPos clears that item's
 * mark and redraws the row.
 */
package cn.seldenia.legend.ritual_pack.sub_page.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.ui_supers.fragment.SimpleListFragment
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.ritual_pack.sub_page.PresentPackSubPageIdeal
import cn.seldenia.legend.ritual_pack.sub_page.service.sub_page.issue.IssueFragment
import cn.seldenia.legend.ritual_pack.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ServiceV2Fragment : SimpleListFragment<GiftFloatServiceItemList>(),
    PresentPackSubPageIdeal {

    /**
     * Starts true; onPageOpenedStatus updates it and isPageOpened reports it back.
     */
    private var onViewOpened = true

    companion object {
        private const val TAG = "ServiceV2Fragment"

        fun newInstance(): ServiceV2Fragment {
            val args = Bundle()
            val fragment = ServiceV2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun title(): Int {
        return R.string.loong_gift_floating_service
    }

    override fun pageId(): Int {
        return 2
    }

    override fun icon(): Int {
        return R.drawable.loong_gift_floating_service
    }

    override fun isPageOpened(): Boolean {
        return onViewOpened
    }

    override fun animateDuration(): Long {
        // The qualified super call runs the default that PresentPackSubPageIdeal provides.
        return super<PresentPackSubPageIdeal>.animateDuration()
    }

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        onViewOpened = mOpenedStatus
    }

    override fun onPageSupportVisible() {
        super<PresentPackSubPageIdeal>.onPageSupportVisible()
    }

    override fun onPageSupportInvisible() {
        super<PresentPackSubPageIdeal>.onPageSupportInvisible()
    }

    override fun getItemLayout(): Int {
        return R.layout.loong_service_fragment_list_item
    }

    /**
     * Each row gets the name, description and network image, and the read icon shows only while
     * isOnMessage is true; a null holder binds nothing.
     */
    override fun convertItem(helper: KBaseViewHolder?, item: GiftFloatServiceItemList) {
        helper?.setText(R.id.mTitle, item.name)?.setText(R.id.mTitleEx, item.description)
            ?.setImageNetUrl(R.id.mLeftIcon, item.images)
            ?.setViewVisible(R.id.mReadIcon, item.isOnMessage())
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = mAdapter?.getItem(position)
        // The position is stored before navigating away, so that onFreshPos can clear this row's
        // mark when the page comes back.
        if (item?.isOnMessage() == true) {
            //如果是需要更新消息项则，对该项进行标记减少跳转后消息
            freshPos = position
        }
        when (item?.id ?: "") {
            GiftFloatServiceItemList.ON_LINE_ID -> {
                // The debounce key includes the item id, so repeated taps on this entry within
                // 2000 ms open only one page.
                if (DebouncingUtils.isValid("ServiceV2Fragment-${item!!.id}", 2000L)) {
                    start(MyHistoryFragment.newInstance(item.name))
                }
            }
            GiftFloatServiceItemList.ISSUE_ID -> {
                if (DebouncingUtils.isValid("ServiceV2Fragment-${item!!.id}", 2000L)) {
                    start(IssueFragment.newInstance(item.name))
                }
            }
            GiftFloatServiceItemList.Line_ID -> {
                // The description is copied at once, and the popup shows the title; the content is
                // set in onCreated, once XPopup has built the popup's views.
                val mPopView = ServiceCopyPop(_mActivity)
                mPopView.setMTitle(item!!.name)
                ClipboardUtils.copyText(item.description)
                XPopup.Builder(_mActivity)
                    .hasStatusBar(false).hasNavigationBar(false)
                    .setPopupCallback(
                        object : SimpleCallback() {
                            override fun onCreated(popupView: BasePopupView?) {
                                mPopView.setMContent(item.description)
                            }
                        }
                    ).asCustom(mPopView).show()
            }
            GiftFloatServiceItemList.Email_ID -> {
                // Unlike the popup cases, only a toast confirms the copy.
                ClipboardUtils.copyText(item!!.description)
                ToastView.toastInfo(LoongBall.getContext(), LoongBall.getContext().getString(R.string.loong_july_copy))
            }
            GiftFloatServiceItemList.WE_CHAT_ID -> {
                // Same flow as the Line_ID case: copy the description, then show it in a titled
                // popup.
                val mPopView = ServiceCopyPop(_mActivity)
                mPopView.setMTitle(item!!.name)
                ClipboardUtils.copyText(item.description)
                XPopup.Builder(_mActivity)
                    .hasStatusBar(false).hasNavigationBar(false)
                    .setPopupCallback(
                        object : SimpleCallback() {
                            override fun onCreated(popupView: BasePopupView?) {
                                mPopView.setMContent(item.description)
                            }
                        }
                    ).asCustom(mPopView).show()
            }
            else -> {
                // Any other id copies its description, or an empty string when there is no item.
                ClipboardUtils.copyText(item?.description ?: "")
                ToastView.toastInfo(LoongBall.getContext(), LoongBall.getContext().getString(R.string.loong_july_copy))
            }
        }

    }

    override fun onNetRequest() {
        // The logged-out state selects the list endpoint; both responses are parsed as
        // GiftFloatServiceList.
        val url = if (LoongBall.userEvent().isLogOut) {
            "/serviceMainListNew"
        } else "/serviceMainList"
        post(url)
            .asyncObj<GiftFloatServiceList>(modelsClazz = ModulesClazz(GiftFloatServiceList::class.java)) {
                success {
                    // The rows are loaded before the header is filled from the same response.
                    loadListData(it.list)
                    onHeader(it)
                }
                failure {
                    // Failure shows the server's message in the loading view, while cancel shows
                    // the fixed no-network text.
                    mLoading?.setErrorText(it.msg)
                    mLoading?.showError()
                }
                cancel {
                    mLoading?.setErrorText(LoongBall.getContext().getString(R.string.loong_str_not_network))
                    mLoading?.showError()
                }
            }
    }

    private fun onHeader(it: GiftFloatServiceList) {
        // A banner tap opens the item's web target only while the fragment still has a context.
        mHeader?.showBanner(it) {
            context?.let { mContext ->
                it?.toWeb(mContext)
            }
        }
        mHeader?.setOnResize { view, ls ->
            onResize(view, ls)
        }
    }

    private fun onResize(view: View, ls: MutableList<String>) {
        // The scan starts at index 0 from Size(0, 0), so the callback gets the largest width and
        // the largest height seen, possibly taken from different images.
        onReSizeBanner(view, ls, Size(0, 0), 0) { mSize ->
            if (mSize.width > 0 || mSize.height > 0) {
                // The size is read through forceGetViewSize so that view.width is taken after the
                // view has been measured.
                SizeUtils.forceGetViewSize(view) {
                    val mWidth = view.width
                    val mLayoutParams = view.layoutParams
                    // Integer math keeps the largest image's ratio: a view width of 1080 with a
                    // largest size of 750x300 gives 1080 * 300 / 750 = 432.
                    mLayoutParams.height = mWidth * mSize.height / Math.max(mSize.width, 1)
                    view.layoutParams = mLayoutParams
                }
            }
        }
    }

    // Loads the banner images one after another and reports the largest width and height found
    private fun onReSizeBanner(
        view: View,
        ls: MutableList<String>,
        mSize: Size,
        index: Int,
        mSizeCall: (Size) -> Unit
    ) {
        // Each load callback recurses with index + 1, so the loads run in sequence; a failed load
        // passes mSize on unchanged. For example, 400x200, a failure, then 300x500 ends with
        // Size(400, 500).
        if (ls.isNotEmpty() && index < ls.size && index >= 0) {
            Glide.with(LoongBall.getContext()).load(ls[index]).asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        onReSizeBanner(view, ls, mSize, index + 1, mSizeCall)
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        onReSizeBanner(
                            view, ls,
                            Size(
                                Math.max(resource?.width ?: 0, mSize.width),
                                Math.max(resource?.height ?: 0, mSize.height)
                            ), index + 1, mSizeCall
                        )
                    }
                })
        } else {
            // Past the last index, or on an empty list, the running maximum is reported.
            mSizeCall(mSize)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
        // Also called from onResume; the second call does nothing because onFreshPos resets
        // freshPos to -1.
        onFreshPos()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    /**
     * Assigned in addHeaderAndFooterInList; stays null before that, which is why every use goes
     * through a safe call.
     */
    private var mHeader: ServiceFragmentHeader? = null

    /**
     * A data index that does not count header rows; -1 means no row is waiting for a redraw.
     */
    private var freshPos: Int = -1

    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        // The header is built with the host activity and added as an adapter header, so it moves
        // the adapter positions of all rows.
        val header = ServiceFragmentHeader(_mActivity)
        mHeader = header
        mAdapter?.addHeaderView(header)
    }

    private fun onFreshPos() {
        if (freshPos != -1) {
            // getItem takes the data index, but notifyItemChanged takes the adapter position. With
            // one header and freshPos 2, the item at index 2 is reset and position 3 is redrawn.
            val mPosFix = freshPos + (mAdapter?.headerLayoutCount ?: 0)
            mAdapter?.getItem(freshPos)?.resetMessage()
            mAdapter?.notifyItemChanged(mPosFix)
            freshPos = -1
        }
    }

    override fun onRootView(): View {
        return requireView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the base class's init and loaded flags after the fragment is destroyed.
        setInitView(false)
        setLoaded(false)
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        // The fixed header's title text comes from title(), the same string resource the page
        // reports.
        addFixedHeader(R.layout.loong_service_fragment_fixed_header)
        view.findViewById<TextView>(R.id.mTitle)?.setText(title())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These base-class options are set in onCreate, which runs before onInitView and the first
        // request.
        enableLoadMore = false
        alwaysRefresh = false
        mSuperBackPressedSupport = false
    }

    override fun onResume() {
        super.onResume()
        // Covers a return to this page through onResume as well as through support visibility.
        onFreshPos()
    }

}
