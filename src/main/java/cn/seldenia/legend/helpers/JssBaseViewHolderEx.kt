/*
 * Chainable holder helpers that load a local image or video thumbnail into a child ImageView. A
 * null path becomes empty, which the loaders ignore, and the holder is returned for further calls.
 */
package cn.seldenia.legend.helpers

import android.widget.ImageView
import androidx.annotation.IdRes
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder

fun KBaseViewHolder?.setImageLocalUrl(@IdRes viewId: Int, path: String?): KBaseViewHolder? {
    this?.getView<ImageView>(viewId)?.localUrl(path ?: "")
    return this
}

fun KBaseViewHolder?.setVideoLocalUrl(@IdRes viewId: Int, path: String?): KBaseViewHolder? {
    this?.getView<ImageView>(viewId)?.videoLocalUrl(path ?: "")
    return this
}
