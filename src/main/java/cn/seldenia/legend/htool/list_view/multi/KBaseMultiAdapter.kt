/*
 * Gives multi-type lists a base adapter that takes its providers from a delegated providers
 * object. It registers each provider once at construction, and each row's view type is the
 * entity's own itemType. It also exposes the attached RecyclerView and holds an optional
 * LifecycleOwner, which addLifecycleOwner sets.
 */
package cn.seldenia.legend.htool.list_view.multi

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.list_view.multi.basic.KBaseItemProvider
import cn.seldenia.legend.htool.list_view.multi.basic.KBaseProviderMultiAdapter

/**
 * @描述: 多类型列表管理器
 */


abstract class KBaseMultiAdapter<T : KNewMultiItemEntity,P : KBaseItemProvider<T, KBaseViewHolder>>
    (mProviders:KBaseMultiProviders<T,P>, mData: MutableList<T>? = null):
    KBaseProviderMultiAdapter<T, KBaseViewHolder>(mData)
, KBaseMultiProviders<T,P> by mProviders
{

    private var mLifecycleOwner: LifecycleOwner? = null

    open val lifecycleOwner: LifecycleOwner?
        get() = mLifecycleOwner

    // Runs once during construction, so each provider is linked to this adapter and keyed by its
    // itemViewType before any holder is created.
    init {
        mProviders.listItemProvider().forEach {
            addItemProvider(it)
        }
    }

    // Empties the backing list in place and then redraws every row.
    open fun clears(){
        data.clear()
        notifyDataSetChanged()
    }



    override fun getItemType(data: List<T>, position: Int): Int {
        return data[position].itemType
    }

    open fun getJssRecyclerView(): RecyclerView {
        return super.recyclerView
    }

    open fun addLifecycleOwner(lifecycleOwner: LifecycleOwner?){
        this.mLifecycleOwner = lifecycleOwner
    }

}
