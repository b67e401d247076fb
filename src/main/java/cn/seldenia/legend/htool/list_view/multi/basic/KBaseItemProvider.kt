package cn.seldenia.legend.htool.list_view.multi.basic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.list_view.multi.KNewMultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Renders the items of one [itemViewType] in a [KBaseProviderMultiAdapter] and takes their clicks.
 */
abstract class KBaseItemProvider<T : KNewMultiItemEntity, H : BaseViewHolder> {

    abstract val itemViewType: Int

    abstract val layoutId: Int

    lateinit var context: Context

    private val childClickViewIds = LinkedHashSet<Int>()

    /** Nothing reads the adapter back, so there is nothing to keep. */
    fun setAdapter(a: KBaseProviderMultiAdapter<T, H>) {
    }

    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        ids.forEach { childClickViewIds.add(it) }
    }

    fun getChildClickViewIds(): Iterable<Int> = childClickViewIds

    open fun getChildLongClickViewIds(): Iterable<Int> = emptySet()

    abstract fun convert(holder: H, item: T)

    open fun convert(holder: H, item: T, payloads: List<Any>) {
    }

    /**
     * Inflates [layoutId] into a [KBaseViewHolder]; a provider whose H is another holder type
     * overrides this.
     */
    @Suppress("UNCHECKED_CAST")
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H =
        KBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) as H

    open fun onViewHolderCreated(holder: H, viewType: Int) {
    }

    open fun onViewAttachedToWindow(holder: H) {
    }

    open fun onViewDetachedFromWindow(holder: H) {
    }

    open fun onClick(holder: H, view: View, data: T, position: Int) {
    }

    open fun onLongClick(holder: H, view: View, data: T, position: Int): Boolean = false

    open fun onChildClick(holder: BaseViewHolder, view: View, data: T, position: Int) {
    }

    open fun onChildLongClick(holder: BaseViewHolder, view: View, data: T, position: Int): Boolean = false
}
