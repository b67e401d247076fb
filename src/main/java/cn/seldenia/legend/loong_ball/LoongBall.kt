/*
 * Sets up the SDK's process-wide services and exposes accessors to its shared singletons. init
 * does its work once per process: it picks the UI language from the manifest "language" meta-data,
 * then configures toasts, the Twitter and analytics helpers, emoji, the HTTP client and crash
 * capture. initvs configures preferences, page tracking, screen adaptation and the local database.
 * Screen adaptation always treats the layout as landscape. The larger of the screen or design
 * dimensions is the width and the smaller is the height, and these are recomputed before each
 * adaptation and on every configuration change. The locale helpers turn that meta-data value into
 * an en-US or zh-HK locale.
 */
package cn.seldenia.legend.loong_ball

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.af_support.KKLibUtil
import cn.seldenia.legend.auxiliary.third_auth.SevenPlayTwitterManager
import cn.seldenia.legend.catches.HttpsInter
import cn.seldenia.legend.catches.PageListen
import cn.seldenia.legend.check_in.proxy.AuthProxy
import cn.seldenia.legend.exchange.proxy.PaymentProxy
import cn.seldenia.legend.helpers.GameParamDecrypt
import cn.seldenia.legend.helpers.crash.KKCrashUtils
import cn.seldenia.legend.htool.helpers.KKPreference
import cn.seldenia.legend.htool.helpers.LocalHelper
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import cn.seldenia.legend.htool.views.toasty.Toasty
import cn.seldenia.legend.typer.GamePartDelegate
import cn.seldenia.legend.updata.VerReqProxy
import cn.seldenia.legend.window_flyer.xf.KXF
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.example.litepal.AppGlobals
import com.example.litepal.withKotlin.LitePal
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.DefaultAutoAdaptStrategy
import me.jessyan.autosize.onAdaptListener
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Locale

object LoongBall {

    /**
     * Set by the first init call; later calls return without repeating any setup.
     */
    private var isInit: Boolean = false

    @JvmStatic
    fun addProductConfig(vararg productIds: String) {

    }

    @JvmStatic
    fun getConfigurator(): ConfigHolder {
        return ConfigHolder.getInstance()
    }

    @JvmStatic
    fun getContext(): Application {
        return AppGlobals.getApplication()
    }


    @JvmStatic
    fun init(mApplication: Application) {
        if (isInit)
            return

        // The flag is set before any setup step runs, so a call made after a step has thrown still
        // returns early and does not retry.
        isInit = true

        // Only the exact meta-data value "en" selects English. Any other value, a missing key or
        // an unknown package name falls back to the Chinese tag.
        if (
            local(mApplication).language == "en"
        ) {
            LocalHelper.init(LocalHelper.englishTag())
        } else {
            LocalHelper.init(LocalHelper.chinaTag())
        }


        /**
         * 吐司相关
         */
        Toasty.Config.getInstance()
            .tintIcon(false)
            .allowQueue(true)
            .setRTL(true)
            .setInfoTextColor(R.color.loong_white)
            .setInfoBgtColor(R.color.loong_cs_line)
            .apply()

        SevenPlayTwitterManager.getInstance().twitterInit()

        KKLibUtil.getInstance().onInit()



        /**
         * 表情
         */
        EmojiManager.install(GoogleEmojiProvider())

        val loggingInterceptor = HttpLoggingInterceptor()
        // Debuggable builds log full request and response bodies. Other builds log nothing.
        val isDebuggable = (mApplication.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        loggingInterceptor.level = if (isDebuggable) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }


        // configure() comes last, after every with* setter, so it receives the full set of values.
        // The HTTPS interceptor is listed ahead of the logging interceptor.
        getConfigurator()
            .withInterceptors(HttpsInter(), loggingInterceptor)
            .withLoadingLayoutId(R.layout.loong_july_loader_layout)
            .withRequestWaitingMsgId(R.string.loong_july_state_layout_no_data)
            .setGameParamDecrypt(GameParamDecrypt())
            .configure()


        KKCrashUtils.getInstance().init(getContext())

    }

    /**
     * Uses the Application from getContext(), so AppGlobals must already resolve the application
     * when this runs.
     */
    fun initvs(mContext: Context) {
        KKPreference.getInstance().init()
        PageListen.get().initialize()

        // The multi-process initialisation is called before checkAndInit, and both run before the
        // config below is changed.
        AutoSize.initCompatMultiProcess(getContext())
        AutoSize.checkAndInit(getContext())
        // Adaptation is based on width and ignores the system font scale. For example, a 1080x2340
        // screen is configured as width 2340 and height 1080.
        AutoSizeConfig.getInstance()
            .setCustomFragment(true)
            .setAutoAdaptStrategy(DefaultAutoAdaptStrategy())
            .setExcludeFontScale(true)
            .setBaseOnWidth(true)
            .setScreenHeight(onScreenHeight())
            .setScreenWidth(onScreenWidth())
            .setDesignWidthInDp(onDesignWidth())
            .setDesignHeightInDp(onDesignHeight()).setOnAdaptListener(
            object : onAdaptListener {
                // Recomputes both dimension pairs and restarts before every adaptation, so a size
                // change since the last pass is applied to the next page.
                override fun onAdaptBefore(target: Any?, activity: Activity?) {
                    val screenHeight = onScreenHeight()
                    val screenWidth = onScreenWidth()

                    val designWidth = onDesignWidth()
                    val designHeight = onDesignHeight()
                    AutoSizeConfig.getInstance()
                        .setScreenWidth(screenWidth)
                        .setScreenHeight(screenHeight)
                        .setDesignWidthInDp(designWidth)
                        .setDesignHeightInDp(designHeight)
                        .setBaseOnWidth(true)
                        .restart()
                }

                override fun onAdaptAfter(target: Any?, activity: Activity?) {

                }

                override fun onConfigurationChanged(newConfig: Configuration?) {
                    // Marks the layout as not vertical before the dimensions are recomputed and
                    // the same restart is applied as in onAdaptBefore.
                    AutoSizeConfig.getInstance().setVertical(false)
                    val screenHeight = onScreenHeight()
                    val screenWidth = onScreenWidth()

                    val designWidth = onDesignWidth()
                    val designHeight = onDesignHeight()
                    AutoSizeConfig.getInstance()
                        .setScreenWidth(screenWidth)
                        .setScreenHeight(screenHeight)
                        .setDesignWidthInDp(designWidth)
                        .setDesignHeightInDp(designHeight)
                        .setBaseOnWidth(true)
                        .restart()
                }
            })
        // Both dp and sp values are scaled by the adaptation.
        AutoSizeConfig.getInstance().unitsManager
            .setSupportDP(true)
            .setSupportSP(true)

        LitePal.initialize()

        Utils.getApp()
    }

    /**
     * Returns the "language" meta-data value, or an empty string when the key is absent or the
     * package lookup throws.
     */
    private fun getLanguageMeteData(context: Context): String {
        var language: String = ""
        try {
            language =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("language") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return language

    }


    /**
     * For example, meta-data "en" gives Locale("en", "US"), while "fr" or no value gives
     * Locale("zh", "HK").
     */
    fun local(context: Context): Locale {
        val language = getLanguageMeteData(context)
        return if (language == "en")
            Locale("en", "US")
        else
            Locale("zh", "HK")
    }

    /**
     * Returns newBase unchanged when it or its configuration is null. Otherwise it also changes
     * the JVM-wide default locale as a side effect.
     */
    fun createAppLocaleContext(newBase: Context?): Context? {
        var context = newBase
        val configuration = newBase?.resources?.configuration

        if (newBase != null && configuration != null) {
            val locale = local(newBase)
            Locale.setDefault(locale)
            configuration.setLocale(locale)
            context = newBase.createConfigurationContext(configuration) ?: newBase
        }

        return context
    }

    /**
     * The larger of the two integer resources is the design width, so the resources may be
     * declared in either order. For example, height 1280 and width 720 give a design width of 1280
     * and a height of 720.
     */
    fun onDesignWidth(): Int {
        val screenHeight = getContext().resources.getInteger(R.integer.loong_screen_height)
        val screenWidth = getContext().resources.getInteger(R.integer.loong_screen_width)
        return max(screenHeight, screenWidth)
    }

    fun onDesignHeight(): Int {
        val screenHeight = getContext().resources.getInteger(R.integer.loong_screen_height)
        val screenWidth = getContext().resources.getInteger(R.integer.loong_screen_width)
        return min(screenHeight, screenWidth)
    }

    /**
     * The smaller real screen dimension is reported as the height whatever the current
     * orientation, and onScreenWidth below returns the larger one.
     */
    fun onScreenHeight(): Int {
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        return min(screenHeight, screenWidth)
    }

    fun onScreenWidth(): Int {
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        return max(screenHeight, screenWidth)
    }

    /**
     * Forwards the click and its argument to the KXF singleton.
     */
    fun floatClick(mActivity: Activity, arg: String) {
        KXF.getInstance().FloatClick(mActivity, arg)
    }

    /**
     * This accessor and the three below return process-wide singletons rather than new objects.
     */
    @JvmStatic
    fun userEvent(): AuthProxy {
        return AuthProxy.getInstance()
    }

    @JvmStatic
    fun onPaying(): PaymentProxy {
        return PaymentProxy.getInstance()
    }

    @JvmStatic
    fun onGameRole(): GamePartDelegate {
        return GamePartDelegate.getInstance()
    }

    @JvmStatic
    fun updateEvent() = VerReqProxy.getInstance()

}
