/*
 * Shows previously used accounts in an attached XPopup list, where each row shows the user name
 * and has a delete button. Accounts are added through addAll. usernameStr must be set before the
 * popup is created. onCreate binds the adapter directly to the same list. A tap on a row goes to
 * onAction and closes the popup, and a delete goes to onItemDeleteAction.
 */
package cn.seldenia.legend.check_in.user_account_switch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.htool_model.AuthUser
import com.lxj.xpopup.core.AttachPopupView

class HistoryAccountPop(context: Context) : AttachPopupView(context),
    AdapterView.OnItemClickListener {
    private var mListView: ListView? = null
    private var mArrayAdapter: ArrayAdapter<AuthUser>? = null
    private var mLs: MutableList<AuthUser> = ArrayList()
    /**
     * Holds the userids already added, so addAll drops duplicates. Deleting a row does not remove
     * its id from this set.
     */
    private val mSet: MutableSet<String> = LinkedHashSet()
    var onItemDeleteAction: ((position: Int) -> Unit)? = null
    var onAction: ((position: Int) -> Unit)? = null

    private fun onDelete(position: Int) {
        // Removing through the adapter also shrinks mLs, since the adapter wraps that list. The
        // callback gets the row's index from before the removal.
        mArrayAdapter?.remove(mArrayAdapter?.getItem(position))
        onItemDeleteAction?.invoke(position)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.loong_july_history_account_view_holder
    }

    override fun onCreate() {
        super.onCreate()
        mListView = findViewById(R.id.mListView)
        findViewById<TextView>(R.id.tv_username)?.text = usernameStr
        mArrayAdapter = object : ArrayAdapter<AuthUser>(
            context, R.layout.loong_july_login_option_item,
            R.id.login_oi_tv, mLs
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val mView = super.getView(position, convertView, parent)
                val accountNameTV = mView.findViewById<TextView>(R.id.login_oi_tv)
                // This replaces the adapter's default toString label, and a null user shows as
                // blank.
                accountNameTV.text = mLs[position].user ?: ""
                val imgLoginDelete = mView.findViewById<View>(R.id.img_login_delete)
                imgLoginDelete.setOnClickListener { onDelete(position) }
                return mView
            }
        }
        mListView?.adapter = mArrayAdapter
        mListView?.onItemClickListener = this@HistoryAccountPop
    }

    fun addAll(ls: List<AuthUser>) {
        for (au in ls) {
            // A null userid counts as "", so only the first such account is kept.
            if (mSet.add(au.userid ?: "")) {
                mLs.add(au)
            }
        }
    }

    var usernameStr: String = ""

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onAction?.invoke(position)
        dismiss()
    }


}
