/*
 * Sends each row of a multi-type list to a KBaseItemProvider chosen by view type. Providers sit in
 * a SparseArray keyed by itemViewType, and holder creation, binding, attach, detach and click
 * handling all look up the provider by the holder's view type. The base adapter gets layout id 0
 * because the providers create the holders. Row and child-view listeners are only wired when no
 * adapter-level listener of that kind is set. They hand the provider the item and a position with
 * header rows subtracted. Providers must be added before a holder of their type is created,
 * otherwise creation throws.
 */
package cn.seldenia.legend.htool.list_view.multi.basic

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.htool.list_view.multi.KNewMultiItemEntity
import cn.seldenia.legend.htool.ui_supers.fragment.KBaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.LazyThreadSafetyMode

/**
 * @描述: 多类型列表管理抽象类
 */

abstract class KBaseProviderMultiAdapter<T : KNewMultiItemEntity,H : BaseViewHolder>(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, H>(0, data),
LoadMoreModule
{
    // Built empty on first access with no locking, then filled by addItemProvider.
    protected open val mItemProviders by lazy(LazyThreadSafetyMode.NONE) {
        SparseArray<KBaseItemProvider<T, H>>()
    }

    // Set by attachFragment and cleared by detachFragment; the adapter itself only stores and
    // returns it.
    private var fragment: KBaseFragment? = null
    // A second provider with the same itemViewType replaces the first, because SparseArray.put
    // overwrites the key.
    fun addItemProvider(provider: KBaseItemProvider<T, H>) {
        provider.setAdapter(this)
        mItemProviders.put(provider.itemViewType, provider)
    }

    // The base wiring runs first, then provider-level handling for the whole row and for its child
    // views.
    override fun bindViewClickListener(viewHolder: H, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        // item 的点击
        bindClick(viewHolder)
        // item 里面控件的点击
        bindChildClick(viewHolder, viewType)
    }

    /**
     * item 里面控件的点击
     */
    protected open fun bindChildClick(viewHolder: BaseViewHolder, viewType: Int) {
        // Child clicks go to the provider only when no adapter-level child click listener is set.
        // If no provider exists, the method returns early and also skips the long-click wiring
        // below.
        if (getOnItemChildClickListener() == null) {
            getItemProvider(viewType)?.also { itemProvider ->
                val childClickViewIds = itemProvider.getChildClickViewIds()
                itemProvider.setAdapter(this)
                childClickViewIds.forEach {
                    viewHolder.itemView.findViewById<View>(it)?.apply {
                        if (!isClickable) {
                            isClickable = true
                        }
                        setOnClickListener { v ->
                            val adapterPosition = viewHolder.bindingAdapterPosition
                            // A holder with no adapter position, for example while it is being
                            // removed, drops the click.
                            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                            // Turns an adapter position into a data index, for example adapter
                            // position 3 with one header row gives data[2].
                            val position = adapterPosition - headerLayoutCount
                            itemProvider.onChildClick(
                                viewHolder,
                                v,
                                data[position],
                                position
                            )
                        }
                    }
                }
            } ?: return
        }
        // The same rule applies to long clicks: the provider handles them only when no
        // adapter-level child long-click listener is set.
        if (getOnItemChildLongClickListener() == null) {
            getItemProvider(viewType)?.also { itemProvider ->
                itemProvider.getChildLongClickViewIds().forEach {
                    val view = viewHolder.itemView.findViewById<View>(it)
                    if (view != null) {
                        if (!view.isLongClickable) {
                            view.isLongClickable = true
                        }
                        view.setOnLongClickListener { v ->
                            val position = viewHolder.adapterPosition
                            // Returning false leaves the long press unconsumed when the holder has
                            // no position.
                            if (position == RecyclerView.NO_POSITION) {
                                return@setOnLongClickListener false
                            }
                            // The provider's Boolean result becomes the listener's result and
                            // decides whether the long press is consumed.
                            itemProvider.onChildLongClick(
                                viewHolder,
                                v,
                                data[position - headerLayoutCount],
                                position - headerLayoutCount
                            )
                        }
                    }
                }
            } ?: return
        }
    }

    /**
     * item 的点击
     */
    protected open fun bindClick(viewHolder: H) {
        if (getOnItemClickListener() == null) {
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // Uses the holder's view type as the key, the same key that chose the provider
                // when the holder was created.
                val item = mItemProviders[viewHolder.itemViewType]
                item.onClick(viewHolder, v, data[position - headerLayoutCount], position - headerLayoutCount)
            }
        }
        // Row long clicks return whatever the provider's onLongClick returns, so the provider
        // decides whether they are consumed.
        if (getOnItemLongClickListener() == null) {
            viewHolder.itemView.setOnLongClickListener { v ->
                val adapterPosition = viewHolder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnLongClickListener false
                }
                val item = mItemProviders[viewHolder.itemViewType]
                item.onLongClick(
                    viewHolder,
                    v,
                    data[adapterPosition - headerLayoutCount],
                    adapterPosition - headerLayoutCount
                )
            }
        }
    }

    override fun convert(holder: H, item: T) {
        // Binding needs a registered provider, and !! throws if none exists for this view type.
        getItemProvider(holder.itemViewType)!!.convert(holder, item)
    }

    // The partial-update path passes the payloads on so the provider can refresh only the parts
    // that changed.
    override fun convert(holder: H, item: T, payloads: List<Any>) {
        getItemProvider(holder.itemViewType)!!.convert(holder, item, payloads)
    }

    override fun onViewDetachedFromWindow(holder: H) {
        super.onViewDetachedFromWindow(holder)
        // Attach and detach events reach the provider only if one is registered, and a missing
        // provider is skipped.
        getItemProvider(holder.itemViewType)?.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: H) {
        super.onViewAttachedToWindow(holder)
        getItemProvider(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): H {
        getItemProvider(viewType)?.also {
            // The provider gets the parent's context before it builds the holder.
            // onViewHolderCreated then runs once for each new holder.
            it.context = parent.context
            val holder: H = it.onCreateViewHolder(parent, viewType)
            it.onViewHolderCreated(holder, viewType)
            return holder
        } ?: throw IllegalStateException("ViewType: $viewType no such provider found，please use addItemProvider() first!")
    }

    // Each row's view type comes from the subclass's getItemType applied to the current data list.
    override fun getDefItemViewType(position: Int): Int {
        return getItemType(data, position)
    }

    /**
     * get the specific [KBaseItemProvider] according to the item view type.
     *
     * @param viewType viewType
     * @return the registered provider, or null if none was added for this view type
     */
    open fun getItemProvider(viewType: Int): KBaseItemProvider<T, H>? {
        return mItemProviders[viewType]
    }



    /**
     * get the specific view type of the item at the given position.
     *
     * @param position position
     * @return viewType
     */
    protected abstract fun getItemType(data: List<T>, position: Int): Int

    // Only stores the reference; detachFragment sets it back to null so the adapter no longer
    // refers to the fragment.
    open fun attachFragment(fragment: KBaseFragment?) {
        this.fragment = fragment
    }

    fun getAttachFragment(): KBaseFragment? {
        return fragment
    }

    fun detachFragment() {
        fragment = null
    }
}
