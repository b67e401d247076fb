package cn.seldenia.legend.htool.views.abs_view_panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A panel stacked in [mParentView]: the panels of one parent are its [ViewPanelView] children, the
 * last one on top.
 */
abstract class AbsViewPanel(val mContext: Context, val mParentView: ViewGroup) {

    val mContentView: ViewPanelView? = ViewPanelView(mContext).also {
        it.panel = this
        LayoutInflater.from(mContext).inflate(getLayoutId(), it, true)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun layoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

    open fun enterInAnim(mPreView: ViewPanelView?) {
        mContentView?.visibility = View.VISIBLE
    }

    /**
     * Called when the panel above this one is removed and this one shows again.
     */
    open fun onReViews() {
    }

    /**
     * Adds the panel on top of [pre]. initView runs here because a subclass's own properties are
     * not set yet while this class's constructor runs; layoutParams() is read here too, after the
     * caller's settings.
     */
    fun addToParent(pre: ViewPanelView?) {
        initView()
        mParentView.addView(mContentView, layoutParams())
        enterInAnim(pre)
    }

    open fun removeFromParent() {
        mParentView.removeView(mContentView)
        val below = mParentView.getChildAt(mParentView.childCount - 1) as? ViewPanelView ?: return
        // A fade-out kept with fillAfter would leave it transparent.
        below.clearAnimation()
        below.visibility = View.VISIBLE
        below.panel?.onReViews()
    }

    open fun removeAllFromParent() {
        mParentView.removeAllViews()
    }
}
