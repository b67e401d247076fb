/*
 * Forwards each received local broadcast's action to mAction, passing an empty string when the
 * intent or its action is null.
 */
package cn.seldenia.legend.htool.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

typealias PageHookAction = ((String) -> Unit)

class PageHookReceiver : BroadcastReceiver() {

    var mAction: PageHookAction? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        mAction?.let {
            it(intent?.action ?: "")
        }
    }
}
