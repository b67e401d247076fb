/*
 * A single-type adapter whose items are nullable, so null rows may sit in the list. convert binds
 * nothing here, and subclasses override it to fill each row.
 */
package cn.seldenia.legend.htool.list_view.ls

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Single-type adapter of nullable items bound through [KBaseViewHolder].
 */
open class KBaseQuickAdapter<T>(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<T?, KBaseViewHolder>(layoutResId), LoadMoreModule {

    /**
     * An empty default: rows of an adapter that does not override it keep their inflated layout
     * unchanged.
     */
    override fun convert(holder: KBaseViewHolder, item: T?) {
    }

    fun clears() {
        // Empties the list in place and then redraws all rows in one pass, with no per-item
        // animations.
        data.clear()
        notifyDataSetChanged()
    }
}
