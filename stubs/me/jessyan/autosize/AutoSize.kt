// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by any registry: scales each activity's density to the design size.
package me.jessyan.autosize

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

object AutoSize {
    private var started: Application? = null

    /** Nothing to set up: each process that calls checkAndInit adapts its own activities. */
    @JvmStatic
    fun initCompatMultiProcess(context: Context) {}

    /** Adapts every activity of the application created from now on; only its first call registers. */
    @JvmStatic
    fun checkAndInit(application: Application) {
        if (started === application) return
        started = application
        val config = AutoSizeConfig.getInstance()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                config.top = activity
                config.adapt(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                config.top = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (config.top === activity) config.top = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                config.listener?.onConfigurationChanged(newConfig)
            }

            override fun onLowMemory() {}
        })
    }
}

class AutoSizeConfig private constructor() {
    internal var top: Activity? = null
    internal var listener: onAdaptListener? = null
    private var strategy: AutoAdaptStrategy = DefaultAutoAdaptStrategy()
    internal var noFontScale = false
    internal var onWidth = true
    internal var screenW = 0
    internal var screenH = 0
    internal var designW = 0
    internal var designH = 0
    val unitsManager = UnitsManager()

    /** Fragments share their activity's density, so there is nothing to switch. */
    fun setCustomFragment(custom: Boolean) = this
    fun setAutoAdaptStrategy(s: AutoAdaptStrategy) = apply { strategy = s }
    fun setExcludeFontScale(exclude: Boolean) = apply { noFontScale = exclude }
    fun setBaseOnWidth(baseOnWidth: Boolean) = apply { onWidth = baseOnWidth }
    fun setScreenWidth(px: Int) = apply { screenW = px }
    fun setScreenHeight(px: Int) = apply { screenH = px }
    fun setDesignWidthInDp(dp: Int) = apply { designW = dp }
    fun setDesignHeightInDp(dp: Int) = apply { designH = dp }
    fun setOnAdaptListener(l: onAdaptListener) = apply { listener = l }

    /** The orientation comes from the screen and design sizes set, so there is nothing to switch. */
    fun setVertical(vertical: Boolean) = this

    /** Applies the current sizes to the activity on top, if any. */
    fun restart() {
        top?.let { strategy.autoAdapt(it, it) }
    }

    internal fun adapt(activity: Activity) {
        listener?.onAdaptBefore(activity, activity)
        strategy.autoAdapt(activity, activity)
        listener?.onAdaptAfter(activity, activity)
    }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class UnitsManager {
    internal var dp = true
    internal var sp = true

    fun setSupportDP(support: Boolean) = apply { dp = support }
    fun setSupportSP(support: Boolean) = apply { sp = support }
}

interface AutoAdaptStrategy {
    fun autoAdapt(target: Any, activity: Activity)
}

/** Sets density so that the design width in dp spans the screen width (or height, when not based on width). */
class DefaultAutoAdaptStrategy : AutoAdaptStrategy {
    override fun autoAdapt(target: Any, activity: Activity) {
        val c = AutoSizeConfig.getInstance()
        val design = if (c.onWidth) c.designW else c.designH
        val density = (if (c.onWidth) c.screenW else c.screenH).toFloat() / design
        val res = activity.resources
        val metrics = res.displayMetrics
        if (c.unitsManager.dp) {
            metrics.density = density
            metrics.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
        }
        if (c.unitsManager.sp) {
            metrics.scaledDensity = if (c.noFontScale) density else density * res.configuration.fontScale
        }
    }
}

interface onAdaptListener {
    fun onAdaptBefore(target: Any?, activity: Activity?)
    fun onAdaptAfter(target: Any?, activity: Activity?)
    fun onConfigurationChanged(newConfig: Configuration?) {}
}
