/*
 * A list panel of saved accounts, with rows taken from the subclass's onAccountList. Each row
 * shows the user name and has a delete button. initView fills the backing list once and binds an
 * adapter over it. Taps go to onAction and deletes go to onItemDeleteAction, and the panel stays
 * open in both cases. mViewWidth and mViewHeight set the panel's size through layoutParams.
 */
package cn.seldenia.legend.check_in.user_account_switch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.htool.views.abs_view_panel.AbsViewPanel

abstract class HistoryAccountViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),
    AdapterView.OnItemClickListener {
    private var mListView: ListView? = null
    private var mArrayAdapter: ArrayAdapter<AuthUser>? = null
    private var mLs = mutableListOf<AuthUser>()

    var onItemDeleteAction: ((position: Int) -> Unit)? = null
    var onAction: ((position: Int) -> Unit)? = null

    private fun onDelete(position: Int) {
        // Removing through the adapter also drops the item from mLs, which the adapter wraps, so
        // later getView lookups by position stay in line.
        mArrayAdapter?.remove(mArrayAdapter?.getItem(position))
        onItemDeleteAction?.invoke(position)
    }

    /**
     * By default the panel fills its parent in both directions.
     */
    var mViewWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
    var mViewHeight: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int {
        return R.layout.loong_july_history_account_view_holder
    }

    override fun initView() {
        mListView = mContentView?.findViewById(R.id.mListView)

        // Accounts are copied in as they are returned, with no removal of duplicate userids.
        mLs.addAll(onAccountList())

        mArrayAdapter = object : ArrayAdapter<AuthUser>(
            mContext, R.layout.loong_july_login_option_item,
            R.id.login_oi_tv, mLs
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val mView = super.getView(position, convertView, parent)
                val accountNameTV = mView.findViewById<TextView>(R.id.login_oi_tv)
                // This shows the user field instead of the adapter's default toString text, and
                // null becomes blank.
                accountNameTV.text = mLs[position].user ?: ""
                val imgLoginDelete = mView.findViewById<View>(R.id.img_login_delete)
                imgLoginDelete.setOnClickListener { onDelete(position) }
                return mView
            }
        }
        mListView?.adapter = mArrayAdapter
        mListView?.onItemClickListener = this@HistoryAccountViewPanel
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Unlike HistoryAccountPop, a tap here does not dismiss anything.
        onAction?.invoke(position)
    }

    abstract fun onAccountList(): List<AuthUser>

    override fun layoutParams(): FrameLayout.LayoutParams {
        // The parent's params are kept and only width and height are overwritten, so both fields
        // must be set before this is called.
        val layoutParams = super.layoutParams()
        layoutParams.width = mViewWidth
        layoutParams.height = mViewHeight
        return layoutParams
    }
}
