/*
 * Checks the SDK core: the application boots, requests made through KKThreadProxy carry fixed
 * headers and signed form fields, a 400 answer signs the user out, and the login screen reports
 * server errors and lost connections. Each test calls Sdk.init, answers requests from a local
 * server, and decodes the recorded requests with Sdk.params.
 */
package cn.seldenia.legend.loong_ball

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.seldenia.legend.R
import cn.seldenia.legend.Sdk
import cn.seldenia.legend.check_in.AuthActivity
import cn.seldenia.legend.helpers.KKUtil
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.process_request.RefreshTokenState
import cn.seldenia.legend.process_request.KKThreadProxy
import com.blankj.utilcode.util.GsonUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * The SDK's application context, which the first test checks is a LoongBallEntry.
     */
    private val app = LoongBall.getContext()

    /**
     * Saves a logged-in user with this token and userid 7; requests then carry them as token and
     * uid.
     */
    private fun login(token: String) =
        AuthInfo.saveLogInUser(GsonUtils.fromJson("""{"token":"$token","userid":"7"}""", AuthUser::class.java))

    @Test
    fun appBootsAndInitPutsItsSettingsIntoRequests() {
        Sdk.init()
        val config = LoongBall.getConfigurator()
        assertTrue(app is LoongBallEntry && config.isReady)
        // Clearing the stored answer lets the poll below see the /api answer being stored again.
        config.withGameApiUrl(null)
        Sdk.server(mapOf("/api" to Sdk.ok("""{"protocol":"p"}"""))).use {
            KKThreadProxy.getGameApi(app)
            val r = it.takeRequest(5, TimeUnit.SECONDS)!!
            assertEquals("zh-CN,zh;q=0.8", r.getHeader("Accept-Language"))
            assertEquals("okhttp-okgo/sampleagent", r.getHeader("User-Agent"))
            // The form body has exactly three fields: data, game and sign.
            assertEquals(listOf("data", "game", "sign"), r.body.readUtf8().split('&').map { f -> f.substringBefore('=') }.sorted())
            // The answer is stored after it arrives on another thread, so the test polls.
            Sdk.await("/api stored") { config.gameApiUrl?.protocol == "p" }
        }
    }

    @Test
    fun requestCarriesItsParametersEncryptedAndSigned() {
        Sdk.init()
        login("t1")
        KKUtil.saveCrash("boom")
        Sdk.server(mapOf("/error" to Sdk.ok(null))).use {
            KKThreadProxy.onConfig(app)
            // onConfig sends other requests as well; each takeRequest waits up to 5 seconds, and
            // first stops at /error or throws if the requests run out.
            val r = generateSequence { it.takeRequest(5, TimeUnit.SECONDS) }.first { r -> r.path == "/error" }
            // game travels in clear in the body; clone leaves the buffer unread so that Sdk.params
            // can still read it.
            assertTrue("game=1001" in r.body.clone().readUtf8().split('&'))
            val p = Sdk.params(r)
            // The decoded parameters include the crash text, token, uid, locale and encrypt flag,
            // with the same uuid sent as both device and imei.
            assertEquals(listOf("boom", "t1", "7", "en_US", "1", AuthInfo.getUuid(), AuthInfo.getUuid()),
                listOf("error", "token", "uid", "language", "encrypt", "device", "imei").map { k -> p[k] })
            assertFalse(p.containsKey("key") || p.containsKey("idfaOnly"))
            // Rebuilds the sign: drop sign and add the action path, key and game. Order the values
            // by key name, and keep that order when rand is even but reverse it when rand is odd.
            // Join the values, Base64-encode them, and compare the MD5 as 32 lower-case hex
            // digits. For example, rand 4 keeps the ascending order, while rand 5 reverses it.
            val all = p - "sign" + mapOf("action" to "/error", "key" to "loong-game-key", "game" to "1001")
            val values = all.toSortedMap().values.let { v -> if (p["rand"]!!.toInt() % 2 == 0) v else v.reversed() }
            val path = Base64.getEncoder().encode(values.joinToString("").toByteArray())
            assertEquals("%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(path))), p["sign"])
        }
    }

    @Test
    fun answer400SignsOutButTokenRequestsPassUntouched() {
        Sdk.init()
        login("t1")
        // Lets refreshToken go ahead and call /token.
        RefreshTokenState.ins.toRefreshToken = true
        var outs = 0
        // Counts the user_out_of_token broadcasts sent through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { outs++ }
        }, IntentFilter("user_out_of_token"))
        // /token succeeds while /menuRed gets a 400; the wait below expects exactly one sign-out
        // broadcast and the user logged out.
        val answers = mapOf("/token" to Sdk.ok("""{"token":"t2","userid":"7"}"""), "/menuRed" to Sdk.fail(400, "expired"))
        Sdk.server(answers).use {
            KKThreadProxy.refreshToken(app)
            Sdk.await("sign-out") { outs == 1 && AuthInfo.isLoginOut() }
            assertEquals("expired", ShadowToast.getTextOfLatestToast())
            val rs = List(it.requestCount) { _ -> it.takeRequest() }.associateBy { r -> r.path }
            // The /token request goes out without the Accept-Language header that the /menuRed
            // request carries.
            assertNull(rs["/token"]!!.getHeader("Accept-Language"))
            assertNotNull(rs["/menuRed"]!!.getHeader("Accept-Language"))
        }
    }

    @Test
    fun loginShowsFailureMessageThenBrokenConnection() {
        Sdk.init()
        AuthInfo.exitLogin()
        AuthInfo.setAccounts(emptyList())
        val a = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_account).setText("u")
        a.findViewById<EditText>(R.id.et_password).setText("p")
        Sdk.server(mapOf("/login" to Sdk.fail(500, "wrong password"))).use {
            a.findViewById<TextView>(R.id.btn_login).performClick()
            // While the login is pending, the loading layout shows its text; once the failure
            // arrives, the layout is removed.
            assertEquals(a.getString(R.string.loong_july_state_layout_no_data), a.findViewById<TextView>(R.id.mLoaderText).text)
            Sdk.await("failure") { ShadowToast.getTextOfLatestToast() == "wrong password" }
            assertNull(a.findViewById(R.id.mLoaderText))
        }
        a.findViewById<TextView>(R.id.btn_login).performClick() // the server is gone: the connection fails
        // A failed connection shows the network-exception text in place of a server message.
        Sdk.await("cancel") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.loong_str_network_connection_exception) }
    }
}
