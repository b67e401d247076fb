package cn.seldenia.legend.helpers.crash

import android.app.Application
import cn.seldenia.legend.helpers.KKUtil

/**
 * Keeps the stack trace of an uncaught exception (uploaded later through "/error"), then hands
 * the exception on to the handler that was set before.
 */
class KKCrashUtils private constructor() : Thread.UncaughtExceptionHandler {
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    @Suppress("UNUSED_PARAMETER")
    fun init(app: Application) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        KKUtil.saveCrash(e.stackTraceToString())
        mDefaultHandler?.uncaughtException(t, e)
    }

    companion object {
        private val mInstance by lazy { KKCrashUtils() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
