/*
 * Ties an activity's lifecycle to a local broadcast whose action is the activity's simple class
 * name, so that paused pages sharing that name can be finished when a page with that name resumes
 * from a pause. withPage adds a lifecycle observer. On ON_CREATE it registers a PageHookReceiver
 * for the name plus extraAction(). On ON_RESUME it may send the name, and ON_PAUSE marks the page
 * paused. On ON_DESTROY it unregisters and clears the name. Sending stops for good once the page
 * stays resumed for a full second, because mRun then sets isCancelHook.
 */
package cn.seldenia.legend.htool.helpers

import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.seldenia.legend.htool.htool_context.LuContext
import cn.seldenia.legend.htool.ui_supers.activity.KBaseActivity
import com.blankj.utilcode.util.ThreadUtils

class PageHookImpl : PageHook {

    private var pageName: String = ""
    /**
     * Once true it stays true for this object, whether set by cancelHook() or by mRun. It only
     * blocks sending, not receiving or finishing.
     */
    private var isCancelHook = false
    /**
     * True between ON_PAUSE and the next ON_RESUME. The receiver finishes the page only in this
     * window.
     */
    private var isPaused = false

    private var mReceiver: PageHookReceiver? = null

    /**
     * 注册广播
     */
    private fun onRegisterBroadcast(context: KBaseActivity) {
        // Drops any earlier receiver first, so one page never holds two registrations.
        if (mReceiver != null) {
            onUnRegisterBroadcast(context)
        }
        mReceiver = PageHookReceiver()
        // Runs for every action in the filter. Only this page's own name can finish the page, and
        // only while it is paused.
        mReceiver?.mAction = {

            if (it == pageName) {
                if (isPaused) { //返回是可关闭
                    context.finish()
                }
            }

            onPageHookAction(it)
        }
        mReceiver?.let { LocalBroadcastManager.getInstance(context).registerReceiver(it, onIntentFilter()) }
    }

    /**
     * 注册通知过滤器
     */
    fun onIntentFilter(): IntentFilter {

        // A set, so an extra action equal to pageName is added to the filter only once.
        val actionSet: MutableSet<String> = mutableSetOf()
        actionSet.add(pageName)
        extraAction().forEach { actionSet.add(it) }

        val filter = IntentFilter()
        actionSet.forEach { filter.addAction(it) }

        return filter
    }

    /**
     * 注销广播
     */
    private fun onUnRegisterBroadcast(context: KBaseActivity) {
        mReceiver?.let {
            // Clearing the callback first leaves the receiver doing nothing if it is still invoked
            // after this point.
            it.mAction = null
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            mReceiver = null
        }
    }

    /**
     * 取消
     */
    override fun cancelHook() {
        isCancelHook = true
    }

    /**
     * 追加 Action
     */
    override fun extraAction(): List<String> {
        return super.extraAction()
    }

    /**
     * Action
     */
    override fun onPageHookAction(action: String) {
    }

    override fun <T : KBaseActivity> withPage(page: T) {
        // Binds at most once, until ON_DESTROY resets pageName.
        if (pageName.isNotEmpty()) {
            return
        }

        //设置页面唯一命名
        pageName = page.javaClass.simpleName

        // If the page is already past CREATED, the lifecycle replays ON_CREATE to this new
        // observer, so registration still happens.
        page.lifecycle.addObserver(object : LifecycleEventObserver {
            private var timeOnCreate = 0L
            private var timeOnPause = 0L

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        //注册广播
                        onRegisterBroadcast(page)
                        timeOnCreate = System.currentTimeMillis()
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        // Cancelling the pending mRun means a pause within one second of resuming
                        // keeps sending enabled.
                        ThreadUtils.getMainHandler().removeCallbacks(mRun)
                        isPaused = true
                        timeOnPause = System.currentTimeMillis()
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        // Example: resumed at t=0 and paused at t=0.6 s, mRun never runs and the
                        // next resume sends. Staying resumed past t=1 s sets isCancelHook, and
                        // later resumes send nothing.
                        ThreadUtils.getMainHandler().postDelayed(mRun, 1000)

                        // The first resume after create never sends, since isPaused starts false.
                        // LocalBroadcastManager delivers sendBroadcast later on the main looper,
                        // after isPaused is reset below, so the sending page does not finish
                        // itself.
                        if (isCancelHook.not()) {
                            if (isPaused) {
                                //发送广播
                                toSendBroadcast(pageName)
                            }
                        }
                        isPaused = false

                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        ThreadUtils.getMainHandler().removeCallbacks(mRun)
                        //移除广播
                        onUnRegisterBroadcast(page)
                        //移除监听
                        page.lifecycle.removeObserver(this)

                        // An empty name lets withPage bind this object to a page again.
                        pageName = ""
                    }

                    else -> {
                    }
                }
            }
        })
    }

    private val mRun = Runnable {
        isCancelHook = true
    }

    companion object {
        fun toSendBroadcast(action: String) {
            // Reaches every receiver registered with LocalBroadcastManager for this action,
            // including those of other PageHookImpl instances.
            LocalBroadcastManager.getInstance(LuContext.getContext()).sendBroadcast(Intent(action))
        }
    }
}
