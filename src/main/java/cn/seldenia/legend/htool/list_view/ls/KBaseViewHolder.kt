/*
 * Extends the quick-adapter view holder with setters that find a child view by id and change its
 * text, visibility, selection, gravity, checked state or image. Each setter returns the same
 * holder so calls can be chained. Null strings for HTML and image URLs become an empty string
 * before they are used. Only the String text overload and setViewRequestLayout ask for a new
 * layout pass; the other setters only assign the value.
 */
package cn.seldenia.legend.htool.list_view.ls

import android.text.Html
import android.text.SpannableString
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import cn.seldenia.legend.htool.helpers.JssSpannableString
import cn.seldenia.legend.htool.helpers.netUrl
import cn.seldenia.legend.htool.helpers.netUrlNor
import cn.seldenia.legend.htool.helpers.netVideoUrl
import cn.seldenia.legend.htool.helpers.safeRequestLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @描述: 标准 viewHolder
 */
class KBaseViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * A String argument picks this overload over the CharSequence one, and unlike that overload it
     * also requests a layout pass after the text changes.
     */
    fun setText(@IdRes viewId: Int, value: String?): KBaseViewHolder {
        val view = getView<TextView>(viewId)
        view.text = value
        view.requestLayout()
        return this
    }

    override fun setText(@IdRes viewId: Int, value: CharSequence?): KBaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /**
     * Looks up strId in the view's resources; both ids are plain Int, so the order of the
     * arguments decides which is which.
     */
    override fun setText(@IdRes viewId: Int, @StringRes strId: Int): KBaseViewHolder {
        getView<TextView>(viewId).setText(strId)
        return this
    }

    /**
     * GONE frees the view's space; setViewVisibleKeepSpace keeps the space by using INVISIBLE.
     */
    fun setViewVisible(@IdRes viewId: Int, visible: Boolean): KBaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setTextGravity(@IdRes viewId: Int, gravity: Int): KBaseViewHolder {
        getView<TextView>(viewId).gravity = gravity
        return this
    }

    /**
     * 不可见时使用 INVISIBLE（保留占位）
     */
    fun setViewVisibleKeepSpace(@IdRes viewId: Int, visible: Boolean): KBaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setViewSelect(@IdRes viewId: Int, isSelected: Boolean): KBaseViewHolder {
        getView<View>(viewId).isSelected = isSelected
        return this
    }

    fun setText(@IdRes viewId: Int, value: JssSpannableString?): KBaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setText(@IdRes viewId: Int, value: SpannableString?): KBaseViewHolder {
        val view = getView<TextView>(viewId)
        // Switches the TextView to a software layer before the spannable is assigned, and the view
        // keeps that layer type after this call.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        view.text = value
        return this
    }

    fun setHtmlText(@IdRes viewId: Int, value: String?): KBaseViewHolder {
        val view = getView<TextView>(viewId)
        // A null value gives empty text. Legacy mode puts a blank line between block-level
        // elements, and the null image getter and tag handler mean no custom image loading or tag
        // handling.
        view.text = Html.fromHtml(value ?: "", Html.FROM_HTML_MODE_LEGACY, null, null)
        return this
    }


    /**
     * 刷新一次  requestLayout
     */
    fun setViewRequestLayout(@IdRes viewId: Int): KBaseViewHolder {
        getView<View>(viewId).safeRequestLayout()
        return this
    }

    /**
     * Behaves like setViewVisible: false maps to GONE, so the view's space is freed.
     */
    fun setJsVisible(@IdRes viewId: Int, visible: Boolean): KBaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setImageNetUrl(@IdRes viewId: Int, url: String?): KBaseViewHolder {
        // A null URL is passed to netUrl as an empty string; setImageNetUrlNor and setVideoNetUrl
        // below do the same.
        getView<ImageView>(viewId).netUrl(url ?: "")
        return this
    }

    fun setImageNetUrlNor(@IdRes viewId: Int, url: String?): KBaseViewHolder {
        getView<ImageView>(viewId).netUrlNor(url ?: "")
        return this
    }

    fun setVideoNetUrl(@IdRes viewId: Int, url: String?): KBaseViewHolder {
        getView<ImageView>(viewId).netVideoUrl(url ?: "")
        return this
    }

    fun setCheckBoxChecked(@IdRes viewId: Int, isChecked: Boolean): KBaseViewHolder {
        // Changing isChecked calls any checked-change listener already set on the box, so a
        // recycled row can fire it during binding.
        getView<CheckBox>(viewId).isChecked = isChecked
        return this
    }
}
