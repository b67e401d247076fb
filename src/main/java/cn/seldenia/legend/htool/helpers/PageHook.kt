/*
 * A contract for a helper that is bound to a KBaseActivity through withPage, receives string
 * actions and is released by cancelHook. extraAction defaults to an empty list.
 */
package cn.seldenia.legend.htool.helpers

import cn.seldenia.legend.htool.ui_supers.activity.KBaseActivity

/**
 * 用页面配件, 绑定页面解决问题
 */
@Suppress("UNUSED")
interface PageHook {

    fun onPageHookAction(action: String)


    fun extraAction(): List<String> {
        return listOf()
    }


    fun<T : KBaseActivity> withPage(page: T)

    fun cancelHook()

}
