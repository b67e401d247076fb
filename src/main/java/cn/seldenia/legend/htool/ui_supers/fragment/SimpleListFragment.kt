/*
 * Builds a paged RecyclerView page. onViewCreated wires the loading cover, an adapter that
 * forwards non-null items to convertItem, a load-more listener and the list, then runs the
 * subclass hooks. onSupportVisible starts the first request once setup is done. The subclass's
 * onNetRequest answers through loadListData, or through LoadingLayout.showError, whose onError
 * callback reaches onLoadFailed. pageIndex is the shared state: load-more raises it before asking,
 * a failed later page lowers it again, and page 1 replaces the list instead of appending.
 */
package cn.seldenia.legend.htool.ui_supers.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.list_view.ls.KBaseQuickAdapter
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * A list page: [onNetRequest] fetches page [pageIndex] and hands it to [loadListData]. The first
 * request runs when the page is first shown (each time with [alwaysRefresh]); loading more asks
 * for the next page while [enableLoadMore].
 */
abstract class SimpleListFragment<T> : KBaseFragment(), OnItemClickListener {

    var mAdapter: KBaseQuickAdapter<T>? = null
    var mLoading: LoadingLayout? = null
    var headerFixed: View? = null
    var emptyView: View? = null
    /**
     * loadListData and onLoadFailed read this to tell page 1 from later pages; each first or
     * refreshing request sets it back to 1.
     */
    var pageIndex = 1
    /**
     * Read only in onViewCreated, so it must be set before the view is created to decide whether
     * the listener exists.
     */
    var enableLoadMore = true
    var alwaysRefresh = false

    /**
     * Keeps onSupportVisible from starting a request before the adapter and views exist.
     */
    private var isInitView = false
    /**
     * Once true, later shows skip the request unless alwaysRefresh is set, and the loading cover
     * is shown only for the very first request.
     */
    private var isLoaded = false
    private var mRecyclerView: RecyclerView? = null

    fun setInitView(b: Boolean) {
        isInitView = b
    }

    fun setLoaded(b: Boolean) {
        isLoaded = b
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loong_simple_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Failures reported through the cover reach onLoadFailed, which picks its handling by
        // pageIndex.
        mLoading = view.findViewById<LoadingLayout>(R.id.mLoading)?.also {
            it.onError = { msg -> onLoadFailed(msg) }
        }
        // Null items are skipped here, so convertItem only ever receives a non-null item.
        val adapter = object : KBaseQuickAdapter<T>(getItemLayout()) {
            override fun convert(holder: KBaseViewHolder, item: T?) {
                if (item != null) convertItem(holder, item)
            }
        }
        mAdapter = adapter
        adapter.setOnItemClickListener(this)
        if (enableLoadMore) {
            // The increment comes before the request so onNetRequest reads the next page, e.g. 1
            // becomes 2.
            adapter.loadMoreModule.setOnLoadMoreListener {
                pageIndex++
                onNetRequest()
            }
        }
        mRecyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)?.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        addHeaderAndFooterInList()
        onInitView(savedInstanceState)
        onInitView(view, savedInstanceState)
        // Set only after both onInitView overloads, so setup done there, such as addFixedHeader,
        // is in place before any request.
        isInitView = true
    }

    open fun onInitView(savedInstanceState: Bundle?) {
    }

    open fun onInitView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Example: on the first show, isLoaded is false, so the cover appears and page 1 is
        // requested. On a later show with alwaysRefresh, there is no cover, pageIndex goes back to
        // 1 and the answer replaces the list.
        if (isInitView && (!isLoaded || alwaysRefresh)) {
            if (!isLoaded) mLoading?.showLoading()
            isLoaded = true
            pageIndex = 1
            onNetRequest()
        }
    }

    fun addFixedHeader(@LayoutRes id: Int) {
        // requireView means this works only after onCreateView has returned, e.g. from onInitView.
        val box = requireView().findViewById<ViewGroup>(R.id.mHeaderBox)
        headerFixed = layoutInflater.inflate(id, box, false).also { box?.addView(it) }
    }

    fun addBagLayout(@LayoutRes id: Int) {
        layoutInflater.inflate(id, requireView().findViewById(R.id.mBagBox), true)
    }

    /**
     * Called once, after the adapter is created.
     */
    open fun addHeaderAndFooterInList() {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    /**
     * Page 1 replaces the list and shows the empty view when it is empty or null; a later page is
     * appended. An empty page ends loading more.
     */
    fun loadListData(ls: List<T>?) {
        mLoading?.showContent()
        val adapter = mAdapter ?: return
        // Page 1 passes ls as is, even when null; a later page appends only a non-null list.
        if (pageIndex == 1) adapter.setList(ls) else if (ls != null) adapter.addData(ls)
        // Example: an empty page 3 only ends loading more, while an empty page 1 also shows the
        // empty view.
        if (ls.isNullOrEmpty()) {
            if (pageIndex == 1) {
                showEmptyView()
                preEmptyView()
            }
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun onLoadFailed(msg: String?) {
        val adapter = mAdapter ?: return
        if (pageIndex > 1) {
            // The failed page is asked for again when loading more is retried.
            pageIndex--
            adapter.loadMoreModule.loadMoreFail()
        } else {
            // On page 1 the load-more state is left alone; the empty layout is shown first so
            // preFailedView has a view to write msg into.
            showEmptyView()
            preFailedView(msg)
        }
    }

    private fun showEmptyView() {
        // The empty view is inflated once and reused; preFailedView writes into it, so it must
        // exist before that call.
        if (emptyView == null) {
            emptyView = layoutInflater.inflate(getListEmptyView(), mRecyclerView, false).also {
                mAdapter?.setEmptyView(it)
            }
        }
    }

    @LayoutRes
    open fun getListEmptyView(): Int = R.layout.loong_simple_list_empty

    open fun preEmptyView() {
    }

    /**
     * Shows [message] in the tip view of the empty layout.
     */
    open fun preFailedView(message: String?) {
        emptyView?.findViewById<TextView>(R.id.mTipTv)?.text = message
    }

    @LayoutRes
    abstract fun getItemLayout(): Int

    abstract fun convertItem(holder: KBaseViewHolder?, item: T)

    /**
     * Must end in loadListData or mLoading.showError; otherwise the loading cover stays shown.
     */
    abstract fun onNetRequest()
}
