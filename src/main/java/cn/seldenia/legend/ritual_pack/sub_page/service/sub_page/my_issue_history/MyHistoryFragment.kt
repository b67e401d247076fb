/*
 * Lists the player's issues with SimpleListFragment. onInitView adds a fixed header holding the
 * title argument and a back button, each row shows content and date, and onNetRequest posts the
 * current pageIndex. Answers go to loadListData. Failures set the cover's error text before
 * showError so the message reaches the empty view's tip.
 */
package cn.seldenia.legend.ritual_pack.sub_page.service.sub_page.my_issue_history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.htool_holder.HiPath
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.ui_supers.fragment.SimpleListFragment
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post

/**
 * The player's issues from /serviceWorkOrderList, page by page.
 */
class MyHistoryFragment : SimpleListFragment<MyHistoryBean>() {

    companion object {
        private const val TITLE = "title"

        fun newInstance(title: String): MyHistoryFragment {
            val fragment = MyHistoryFragment()
            fragment.arguments = Bundle().apply { putString(TITLE, title) }
            return fragment
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        addFixedHeader(R.layout.loong_sys_msg_fragment_header)
        headerFixed?.findViewById<TextView>(R.id.mTitle)?.text = arguments?.getString(TITLE)
        headerFixed?.findViewById<View>(R.id.mNavBack)?.setOnClickListener { pop() }
    }

    override fun getItemLayout(): Int = R.layout.loong_my_history_item

    override fun convertItem(holder: KBaseViewHolder?, item: MyHistoryBean) {
        holder?.setText(R.id.mDes, item.content)?.setText(R.id.mDate, item.date)
    }

    override fun onNetRequest() {
        HiPath.SERVICE_WORK_ORDER_LIST.post()
            .addParam("page", pageIndex)
            .asyncObj(ModulesClazz(MyHistoryBeanFrame::class.java)) {
                // Both success paths end in loadListData; the raw case passes null, which counts
                // as an empty page: the empty view on page 1, or the end of loading more on a
                // later page.
                successRaw { loadListData(null) }
                success { loadListData(it.list) }
                failure {
                    // The text must be set before showError, which hands it on; on a page after
                    // the first, the failure instead lowers pageIndex and marks loading more as
                    // failed.
                    mLoading?.mErrorText = it.msg
                    mLoading?.showError()
                }
                cancel {
                    mLoading?.mErrorText = getString(R.string.loong_str_not_network)
                    mLoading?.showError()
                }
            }
    }
}
