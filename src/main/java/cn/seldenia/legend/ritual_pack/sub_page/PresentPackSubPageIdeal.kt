/*
 * A page supplies its title, id, icon and root view and takes its opened state; the visibility
 * hooks and animateDuration have defaults.
 */
package cn.seldenia.legend.ritual_pack.sub_page

import android.view.View

/**
 * A page of PresentPackActivity.
 */
interface PresentPackSubPageIdeal {
    fun title(): Int

    fun pageId(): Int

    fun icon(): Int

    fun isPageOpened(): Boolean

    fun animateDuration(): Long = 300

    fun onPageOpenedStatus(b: Boolean)

    fun onPageSupportVisible() {}

    fun onPageSupportInvisible() {}

    fun onRootView(): View
}
