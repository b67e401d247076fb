/*
 * Shows a paged list of system messages. onNetRequest posts the current pageIndex to
 * /systemMessageList, parses the reply into SysMsgBeanFrame and passes its list to loadListData.
 * Each row uses getItemLayout and is bound by convertItem. On failure or cancellation, the loading
 * view shows an error text, and preEmptyView and preFailedView set the tip text on the empty view.
 * The back button in the fixed header pops the fragment.
 */
package cn.seldenia.legend.ritual_pack.sub_page.profile.sys_msg

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.seldenia.legend.R
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.ui_supers.fragment.SimpleListFragment
import cn.seldenia.legend.loong_ball.LoongBall

import com.example.game.network.callback.ResultCall
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post

class SysMsgFragment : SimpleListFragment<SysMsgBean>() {
    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): SysMsgFragment {
            val bundle = Bundle()
            val fragment = SysMsgFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        addFixedHeader(R.layout.loong_sys_msg_fragment_header)
        addBagLayout(R.layout.loong_cs_bg_layout)
        // The back button lives in the header added above, so this lookup must come after
        // addFixedHeader; the safe calls turn a missing header or view into a no-op.
        headerFixed?.findViewById<View>(R.id.mNavBack)?.setOnClickListener {
            pop()
        }

    }

    override fun convertItem(holder: KBaseViewHolder?, item: SysMsgBean) {
        // The calls are chained to bind the avatar URL, title, date and content in one pass, and a
        // null holder skips all binding.
        holder?.setImageNetUrl(R.id.mAvatar, item.avatarImages)
            ?.setText(R.id.mTitle, item.title)
            ?.setText(R.id.mDate, item.date)
            ?.setText(R.id.mDes, item.content)
    }

    override fun getItemLayout(): Int = R.layout.loong_sys_msg_fragment_item

    override fun getListEmptyView(): Int = R.layout.loong_sys_msg_fragment_empty_view

    /**
     * Requests the page given by pageIndex, and each handler below runs only for its matching
     * outcome of the call.
     */
    override fun onNetRequest() {
        post("/systemMessageList")
            .addParam("page", pageIndex)
            .asyncObj(clazz = ModulesClazz(SysMsgBeanFrame::class.java)) { resultCall: ResultCall<SysMsgBeanFrame> ->
                resultCall.successRaw {
                    // A raw success passes null to loadListData instead of a parsed list.
                    loadListData(null)
                }

                resultCall.success {
                    // The loading view switches to content before the parsed list is handed over.
                    mLoading?.showContent()
                    loadListData(it.list)
                }
                resultCall.failure {
                    // The error text is set before showError, so the shown view carries the
                    // message from the result.
                    mLoading?.mErrorText = it.msg
                    mLoading?.showError()
                }
                resultCall.cancel {
                    // A cancelled call shows the no-network string instead of a message from the
                    // result.
                    mLoading?.mErrorText = LoongBall.getContext().getString(R.string.loong_str_not_network)
                    mLoading?.showError()
                }
            }
    }

    override fun preEmptyView() {
        // The tip view is looked up on each call, and nothing happens if the empty view or the tip
        // is missing.
        emptyView?.findViewById<TextView>(R.id.mTipTv).also {
            it?.text = LoongBall.getContext().getText(R.string.loong_july_no_msg)
        }
    }

    override fun preFailedView(message: String?) {
        // Sets the same tip view to the no-network string, whatever message is passed in.
        emptyView?.findViewById<TextView>(R.id.mTipTv).also {
            it?.text = LoongBall.getContext().getText(R.string.loong_str_not_network)
        }
    }
}
