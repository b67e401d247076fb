/*
 * Configures and starts the Adjust SDK through a lazily created singleton. setIsDebug must run
 * before onInit, because onInit reads the flag to choose the sandbox or production environment and
 * the log level. The app token comes from the "adjustToken" meta-data entry in the app manifest.
 * Tracking success and failure are only logged.
 */
package cn.seldenia.legend.auxiliary.af_support

import android.util.Log
import cn.seldenia.legend.loong_ball.LoongBall
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.blankj.utilcode.util.MetaDataUtils

class KKLibUtil private constructor() {
    private var isOnDebug: Boolean = false

    /**
     * Returns this so the call can be chained into onInit.
     */
    fun setIsDebug(isOnDebug: Boolean): KKLibUtil {
        this.isOnDebug = isOnDebug
        return this
    }

    fun onInit() {
        // Adjust
        val adjustConfig = AdjustConfig(
            LoongBall.getContext(), MetaDataUtils.getMetaDataInApp("adjustToken"),
            if (isOnDebug) AdjustConfig.ENVIRONMENT_SANDBOX else
                AdjustConfig.ENVIRONMENT_PRODUCTION
        )
        // Debug builds show warnings, while other builds suppress SDK logging.
        adjustConfig.setLogLevel(if (isOnDebug) LogLevel.WARN else LogLevel.SUPPRESS)
        // Names the package's main process for the SDK.
        adjustConfig.setProcessName(LoongBall.getContext().packageName)

        adjustConfig.setOnEventTrackingSucceededListener { eventSuccess ->
            Log.d(TAG, "Succeeded eventToken : ${eventSuccess.eventToken} , message: ${eventSuccess.message}")
        }
        adjustConfig.setOnEventTrackingFailedListener { eventFailure ->
            Log.d(TAG, "Failed eventToken : ${eventFailure.eventToken}, message: ${eventFailure.message}")
        }
        // Asks Adjust to include cost data in attribution results.
        adjustConfig.enableCostDataInAttribution()
        // The SDK starts with the configuration as it stands at this point.
        Adjust.initSdk(adjustConfig)

        // 监听
        adjustConfig.setOnEventTrackingSucceededListener { eventSuccess ->
            Log.d(TAG, "Succeeded eventToken : ${eventSuccess.eventToken} , message: ${eventSuccess.message}")
        }
        adjustConfig.setOnEventTrackingFailedListener { eventFailure ->
            Log.d(TAG, "Failed eventToken : ${eventFailure.eventToken}, message: ${eventFailure.message}")
        }
        // Turns tracking on, then logs the enabled state that is reported back through the
        // callback.
        Adjust.enable()
        Adjust.isEnabled(LoongBall.getContext()) {
            Log.d(TAG, "onInit: $it")
        }
    }

    companion object {
        private const val TAG = "KKLibUtil"
        private var mInstance: KKLibUtil? = null

        /**
         * Builds the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): KKLibUtil {
            if (mInstance == null) {
                mInstance = KKLibUtil()
            }
            return mInstance!!
        }
    }
}
