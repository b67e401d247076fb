/*
 * Checks startup and background work. It covers the locale chosen from the manifest and the saved
 * setting, and density scaled to the design width. It also covers the chain of KKThreadProxy
 * requests that store configuration, upload crash text and refresh the token, plus Adjust token
 * logging and image loading. Requests run on the SDK's OkHttp client away from the main thread, so
 * settle waits until that client has no running calls and the main looper is idle before anything
 * is asserted. Adjust events are checked through the log lines tagged AnalyticsEventUtil.
 */
package cn.seldenia.legend.process_request

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import cn.seldenia.legend.Sdk
import cn.seldenia.legend.auxiliary.af_support.AdjustTokenBean
import cn.seldenia.legend.auxiliary.af_support.AnalyticsEventUtil
import cn.seldenia.legend.auxiliary.trade.DealHelper
import cn.seldenia.legend.helpers.KKUtil
import cn.seldenia.legend.helpers.localUrl
import cn.seldenia.legend.htool.helpers.ImgLoaderCallback
import cn.seldenia.legend.htool.helpers.LocalHelper
import cn.seldenia.legend.htool.helpers.MediaTyp
import cn.seldenia.legend.htool.helpers.MediaTypEnum
import cn.seldenia.legend.htool.helpers.netUrl
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.loong_ball.LoongBall
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app = LoongBall.getContext()

    private fun login(token: String) =
        AuthInfo.saveLogInUser(GsonUtils.fromJson("""{"token":"$token","userid":"7"}""", AuthUser::class.java))

    /** Waits until the SDK's network client has no call running and the main looper has run their answers. */
    private fun settle() = Sdk.await("answers") {
        // The client is read by reflection from the static lazy field client$delegate; reading
        // value creates the client if no request has made it yet.
        val client = Class.forName("com.example.game.network.ext.ReqKt").getDeclaredField("client\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        (client.value as OkHttpClient).dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle
    }

    /**
     * Takes only the requests recorded so far, since takeRequest would block when asked for more
     * than requestCount.
     */
    private fun requests(s: MockWebServer) = List(s.requestCount) { s.takeRequest() }

    /**
     * Only the Adjust token lines, in the order they were logged.
     */
    private fun tokensLogged() = ShadowLog.getLogsForTag("AnalyticsEventUtil").map { it.msg }.filter { it.startsWith("onAdjustToken_token") }

    @Test
    fun localeFollowsManifestAndToggles() {
        Sdk.init()
        // The manifest's language metadata gives en_US, both from local and in the locale context.
        assertEquals(Locale("en", "US"), LoongBall.local(app))
        assertEquals(Locale("en", "US"), LoongBall.createAppLocaleContext(app)!!.resources.configuration.locales[0])
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val meta = info.metaData
        // With the metadata changed to vi, or removed entirely, local falls back to zh_HK.
        meta.putString("language", "vi")
        assertEquals(Locale("zh", "HK"), LoongBall.local(app))
        info.metaData = null
        assertEquals(Locale("zh", "HK"), LoongBall.local(app))
        // The metadata is restored and set to en, so the toggle steps start from the manifest
        // setting.
        info.metaData = meta
        meta.putString("language", "en")
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // toToggle switches between zh and en, so the expected language is the one that is not
        // current.
        val want = if (LocalHelper.getCurrentLanguage().language == "zh") "en" else "zh"
        var called = false
        // Given a callback, the toggle calls it and leaves the activity open, while both the
        // current language and the saved setting change.
        LocalHelper.toToggle(a) { called = true }
        assertTrue(called && !a.isFinishing)
        assertEquals(listOf(want, want), listOf(LocalHelper.getCurrentLanguage().language, SPUtils.getInstance().getString("language")))
        // Without a callback, the language flips back and the activity finishes and starts itself
        // again.
        LocalHelper.toToggle(a)
        assertNotEquals(want, SPUtils.getInstance().getString("language"))
        assertTrue(a.isFinishing)
        assertEquals(a.componentName, shadowOf(a).nextStartedActivity.component)

        // A saved English choice outlasts a Chinese system language.
        RuntimeEnvironment.setQualifiers("zh-rTW")
        SPUtils.getInstance().put("language", "en")
        // Resets LocalHelper's private init flag so that init runs again and reads the saved
        // choice.
        LocalHelper::class.java.getDeclaredField("isInit").apply { isAccessible = true }.setBoolean(null, false)
        LocalHelper.init()
        assertEquals("en", LocalHelper.getCurrentLanguage().language)
    }

    @Test
    @Config(qualifiers = "w1000dp-h500dp-hdpi")
    fun activityDensityFollowsTheDesignWidth() {
        Sdk.init()
        assertEquals(listOf(1334, 750, 1500, 750),
            listOf(LoongBall.onDesignWidth(), LoongBall.onDesignHeight(), LoongBall.onScreenWidth(), LoongBall.onScreenHeight()))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(1500f / 1334, activity.resources.displayMetrics.density, 1e-4f)
    }

    @Test
    fun gameApiChainStoresAnswersUploadsCrashAndRefreshesToken() {
        Sdk.init()
        // Each stored answer is cleared first, so the checks show that this run stored them.
        val config = LoongBall.getConfigurator().withGameApiUrl(null).withGameBackground(null).withGameMsgRead(null)
        DealHelper.getInstance().onPayIngVersion(null)
        login("t1")
        RefreshTokenState.ins.toRefreshToken = true
        // Allows a refresh and marks none as running, so that refreshToken sends /token.
        RefreshTokenState.ins.isRefreshToken = false
        // Passes an Error to the installed default handler, which saves its text as the crash to
        // upload.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), Error("boom"))
        Sdk.server(mapOf(
            "/api" to Sdk.ok("""{"protocol":"p"}"""),
            "/config" to Sdk.ok("""{"googlePayNews":"v2"}"""),
            "/adjustEvents" to Sdk.ok("""[{"name":"purchase","token":"tp"}]"""),
            "/error" to Sdk.ok(null),
            "/token" to Sdk.ok("""{"token":"t2","userid":"7"}"""),
            "/menuRed" to Sdk.ok("""{"list":[]}"""),
        )).use {
            KKThreadProxy.getGameApi(app)
            KKThreadProxy.refreshToken(app)
            settle()
            // /config's googlePayNews also sets DealHelper's payVersion, the uploaded crash text
            // is cleared to empty, and the token becomes t2.
            assertEquals(listOf("p", "v2", "v2", "", "t2"), listOf(config.gameApiUrl.protocol, config.gameBackground.googlePayNews,
                DealHelper.getInstance().payVersion, KKUtil.getCrashInfo(), AuthInfo.getToken()))
            assertNotNull(config.gameMsgRead)
            val rs = requests(it).associateBy { r -> r.path }
            assertTrue(Sdk.params(rs["/error"]!!)["error"]!!.contains("java.lang.Error: boom"))
            // The refresh request carries the old token.
            assertEquals("t1", Sdk.params(rs["/token"]!!)["token"])
            // The /adjustEvents answer mapped purchase to tp, so this recharge logs that token.
            AnalyticsEventUtil.getInstance().recharge("o1", "1", "gp")
            assertEquals(listOf("onAdjustToken_token: tp"), tokensLogged())
        }
    }

    @Test
    fun analyticsEventsCarryTheTokensMappedToTheirNames() {
        Sdk.init()
        val names = listOf("click_purchase_dialog", "purchase", "create_game_role", "userid", "sign_up", "login", "first_open")
        val events = AnalyticsEventUtil.getInstance()
        // Each name maps to the token t_ plus that name, and the seven calls below are expected to
        // log them in list order.
        events.addAdjustGameAppEventList(names.map { AdjustTokenBean(it, "t_$it") })
        // Clears the log so that only the calls below are counted.
        ShadowLog.clear()
        events.clickPayDialog("9.99")
        events.recharge("o1", "9.99", "gp")
        events.createRoleEvent()
        events.userId("7")
        events.gameSigIn()
        events.inLogin()
        events.openFirst()
        assertEquals(names.map { "onAdjustToken_token: t_$it" }, tokensLogged())
    }

    @Test
    fun rechargeWithoutAnAmountSendsNothing() {
        Sdk.init()
        ShadowLog.clear()
        // A non-numeric amount and an amount of zero both log no token.
        AnalyticsEventUtil.getInstance().recharge("o1", "abc", "gp")
        AnalyticsEventUtil.getInstance().recharge("o1", "0", "gp")
        assertEquals(emptyList<String>(), tokensLogged())
    }

    @Test
    fun imagesLoadAndMediaTypReadsGifFromTheHeader() {
        Sdk.init()
        // The first file starts with a GIF header and reads as GIF; the second has no such header
        // and reads as NORMAL.
        val gif = File(app.cacheDir, "a.gif").apply { writeText("GIF89a") }
        val png = File(app.cacheDir, "b.png").apply { writeText("plain") }
        fun type(f: File): MediaTypEnum {
            var t: MediaTypEnum? = null
            // read reports the type through a callback that may arrive later, so the helper polls
            // for it.
            MediaTyp.instance.read(Glide.with(app).load(f)) { t = it }
            Sdk.await("type") { t != null }
            return t!!
        }
        assertEquals(listOf(MediaTypEnum.GIF, MediaTypEnum.NORMAL), listOf(type(gif), type(png)))
        val views = List(2) { ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(9, 9) } }
        var loaded = false
        // views[0] loads from the local server through urlWrapper, and views[1] loads the file and
        // reports success through the callback.
        Sdk.server(mapOf("/a.png" to "img")).use {
            views[0].netUrl(LoongBall.getConfigurator().urlWrapper("/a.png"))
            views[1].localUrl(png.path, object : ImgLoaderCallback {
                override fun onError(e: Exception?) {}
                override fun onSuccess() { loaded = true }
            })
            Sdk.await("images") { loaded && views.all { v -> v.drawable != null } }
        }
    }

    @Test
    fun tokenRefusedSignsOutAndBlocksRefresh() {
        Sdk.init()
        login("t1")
        RefreshTokenState.ins.toRefreshToken = true
        // After a 400 to /token the user is signed out. Refreshing again after a new login sends
        // nothing, so only one /token request is recorded.
        Sdk.server(mapOf("/token" to Sdk.fail(400, "expired"))).use {
            KKThreadProxy.refreshToken(app)
            settle()
            assertTrue(AuthInfo.isLoginOut())
            login("t1")
            KKThreadProxy.refreshToken(app)
            settle()
            assertEquals(1, requests(it).count { r -> r.path == "/token" })
        }
    }

    @Test
    fun failedCrashUploadKeepsTheText() {
        Sdk.init()
        KKUtil.saveCrash("boom")
        // A 500 answer to /error leaves the saved crash text in place, so a later upload can still
        // send it.
        Sdk.server(mapOf("/error" to Sdk.fail(500, "down"))).use {
            KKThreadProxy.onConfig(app)
            settle()
        }
        assertEquals("boom", KKUtil.getCrashInfo())
    }
}
