/*
 * Drives the login flow under Robolectric, starting each test logged out with no saved accounts
 * and answering requests from a local server built by Sdk.server. The json and user helpers build
 * AuthUser records from one JSON shape, so their tokens and ids can be compared with what the SDK
 * stores or returns. The screens send requests off the main thread, so a test first reads the
 * request the server recorded and then polls with Sdk.await before checking results that arrive
 * later, such as callbacks, tokens and finishing.
 */
package cn.seldenia.legend.check_in

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.Sdk
import cn.seldenia.legend.check_in.proxy.AuthCallback
import cn.seldenia.legend.check_in.proxy.AuthExit
import cn.seldenia.legend.htool.helpers.MenuButtonConfig
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.ritual_pack.PresentPackActivity
import cn.seldenia.legend.window_flyer.xf.KXF
import com.blankj.utilcode.util.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Builds one account's JSON, where the display name is always "name-" plus the id; the username
 * views are checked against that value.
 */
private fun json(id: String, token: String, time: Long = 0, type: String = "") =
    """{"userid":"$id","user":"name-$id","token":"$token","loginTime":$time,"mLogInType":"$type"}"""

/**
 * Parses that JSON into an AuthUser with GsonUtils; loginTime defaults to 0 and the login type to
 * an empty string, and the tests below treat a larger time as a more recent account.
 */
private fun user(id: String, token: String, time: Long = 0, type: String = "") =
    GsonUtils.fromJson(json(id, token, time, type), AuthUser::class.java)

/**
 * A plain activity that is created, started and resumed; it is handed to SDK entry points, and the
 * intents it starts are read back through its shadow.
 */
private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()

private fun auth() = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

/**
 * findViewById returns null when the layout lacks the id, so a missing view fails here with an
 * exception rather than at an assertion.
 */
private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    // Runs before every test so that each one starts logged out, with an empty saved-account list
    // and the first-launch flag off.
    @Before
    fun loggedOutWithoutAccounts() {
        Sdk.init()
        AuthInfo.exitLogin()
        AuthInfo.setAccounts(emptyList())
        ConfigHolder.getInstance().setFirstLaunched(false)
    }

    @Test
    fun quickLoginWithTheNewestAccountReachesTheGameAndFullLoginRefusesAnEmptyPassword() {
        // Two saved accounts; u2 has the larger loginTime, and the quick login panel is expected
        // to show u2.
        AuthInfo.setAccounts(listOf(user("u1", "t1", 1), user("u2", "t2", 2)))
        // Only /token is answered, and requestCount is checked to be 1 at the end: the quick login
        // makes exactly one request and the empty-password full login makes none.
        Sdk.server(mapOf("/token" to Sdk.ok(json("u2", "fresh")))).use { server ->
            val host = host()
            var payload: String? = null
            // With saved accounts and no logged-in user, onLogin does not log in by itself; it
            // starts AuthActivity, whose intent is read back from the host below.
            LoongBall.userEvent().onLogin(host, object : AuthCallback {
                override fun onLoginSuccess(userInfo: String) {
                    payload = userInfo
                }
            })
            val started = shadowOf(host).nextStartedActivity
            assertEquals(AuthActivity::class.java.name, started.component!!.className)
            // The recorded intent is replayed into a real AuthActivity so that whatever it carries
            // reaches the screen.
            val auth = Robolectric.buildActivity(AuthActivity::class.java, started).setup().get()
            assertEquals("name-u2", auth.findViewById<TextView>(R.id.tv_username).text.toString())

            auth.click(R.id.btn_login)
            val sent = server.takeRequest(5, TimeUnit.SECONDS)!!
            assertEquals("/token", sent.path)
            // The quick login sends the saved uid and its old token t2, with no password.
            assertEquals(listOf("u2", "t2"), Sdk.params(sent).let { listOf(it["uid"], it["token"]) })
            // The callback fires only after the answer is handled off the main thread, so the test
            // polls for it.
            Sdk.await("login callback") { payload != null }
            assertEquals("fresh", GsonUtils.fromJson(payload, AuthUser::class.java).token)
            // The fresh token replaces the old one both in the saved account list and as the
            // current token.
            assertEquals("fresh", AuthInfo.getAccountList().single { it.userid == "u2" }.token)
            assertEquals("fresh", AuthInfo.getToken())
            assertTrue(auth.isFinishing)

            // With no saved accounts, a new AuthActivity shows the full form with account and
            // password fields.
            AuthInfo.setAccounts(emptyList())
            val full = auth()
            full.findViewById<EditText>(R.id.et_account).setText("someone")
            full.click(R.id.btn_login)
            // The account is filled but the password is empty, so the screen shows a toast and
            // sends nothing; the request count stays at 1.
            assertEquals(full.getString(R.string.loong_login_empty_field), ShadowToast.getTextOfLatestToast())
            assertEquals(1, server.requestCount)
        }
    }

    @Test
    fun historyPopupSelectsAndDeletesSavedAccountsAndTheListIsWrittenBack() {
        // Saved order is newest first by loginTime: a (3), then b (2), then c (1).
        AuthInfo.setAccounts(listOf(user("a", "ta", 3), user("b", "tb", 2), user("c", "tc", 1)))
        AuthInfo.saveLogInUser(user("a", "ta2"))
        AuthInfo.exitLogin()
        Sdk.server(mapOf("/token" to Sdk.ok(json("c", "tc2")))).use { server ->
            val auth = auth()
            val name = auth.findViewById<TextView>(R.id.tv_username)
            // Each click on the dropdown opens the popup again, and its ListView is looked up from
            // the activity window's decor view.
            fun popup(): ListView {
                auth.click(R.id.mUserList)
                return auth.window.decorView.findViewById(R.id.mListView)
            }

            val list = popup()
            assertEquals(listOf("name-a", "name-b", "name-c"), (0 until list.count).map { (list.getItemAtPosition(it) as AuthUser).user })
            // Clicking position 2 selects c, which becomes the shown name.
            list.performItemClick(null, 2, 2)
            assertEquals("name-c", name.text.toString())

            val again = popup()
            // Row 0's delete icon removes a, and the selected c stays on screen.
            again.adapter.getView(0, null, again).findViewById<View>(R.id.img_login_delete).performClick()
            assertEquals("name-c", name.text.toString())
            auth.click(R.id.btn_login)
            // The login uses the selected account c, not the first one in the saved list.
            assertEquals("c", Sdk.params(server.takeRequest(5, TimeUnit.SECONDS)!!)["uid"])
            Sdk.await("login finished") { auth.isFinishing }
            // The written-back list is c then b: a was deleted, and c, which was oldest before,
            // moves to the front after its successful login.
            assertEquals(listOf("c", "b"), AuthInfo.getAccountList().map { it.userid })
        }
    }

    @Test
    fun signOutClearsTheUserAndSignsOutOfItsService() {
        val host = host()
        var exits = 0
        LoongBall.userEvent().userLoginExit = object : AuthExit {
            override fun onLoginExit() {
                exits++
            }
        }
        AuthInfo.saveLogInUser(user("f", "t", type = "facebook"))
        // Set to true first so the check below shows that signing out clears it.
        KXF.getInstance().mHintUserInfo = true
        // onExitLogin logs the user out, clears the hint flag and logs one Facebook sign-out, but
        // it does not call the userLoginExit listener.
        LoongBall.userEvent().onExitLogin(host)
        assertTrue(AuthInfo.isLoginOut())
        assertFalse(KXF.getInstance().mHintUserInfo)
        assertEquals(1, ShadowLog.getLogsForTag("FaceBookSdkManager").size)
        assertEquals(0, exits)

        AuthInfo.saveLogInUser(user("g", "t", type = "google"))
        // userClear does the same for a Google login and, unlike onExitLogin, calls the listener,
        // so exits becomes 1.
        LoongBall.userEvent().userClear(host)
        assertTrue(AuthInfo.isLoginOut())
        assertEquals(1, ShadowLog.getLogsForTag("GoogleSdkManager").size)
        assertEquals(1, exits)
        // The listener is held by LoongBall.userEvent(), so it is unset here to keep it out of
        // other tests.
        LoongBall.userEvent().userLoginExit = null
    }

    @Test
    fun floatClickOpensTheServiceOrUserCentreOnly() {
        val host = host()
        // Calls floatClick and returns the next intent started from host, or null when nothing was
        // started.
        fun opened(arg: String) = shadowOf(host).let { LoongBall.floatClick(host, arg); it.nextStartedActivity }

        // While logged out, "server" opens PresentPackActivity with the service extra set to true.
        val service = opened("server")
        assertEquals(PresentPackActivity::class.java.name, service.component!!.className)
        assertTrue(service.getBooleanExtra("service", false))
        // While logged out, "profile" opens the login screen instead.
        assertEquals(AuthActivity::class.java.name, opened("profile").component!!.className)
        AuthInfo.saveLogInUser(user("p", "t"))
        // Once a user is logged in, the profile entry opens PresentPackActivity with service set
        // to false.
        val centre = opened(MenuButtonConfig.profile.toString())
        assertEquals(PresentPackActivity::class.java.name, centre.component!!.className)
        assertFalse(centre.getBooleanExtra("service", true))
        // Any other entry starts nothing.
        assertNull(opened("gif_bag"))
        assertNull(opened(MenuButtonConfig.Charged.toString()))
    }

    @Test
    fun expiredQuickLoginOpensTheFullLoginPanel() {
        AuthInfo.setAccounts(listOf(user("u1", "t1")))
        // A 400 answer to the quick login shows the server's message as a toast and swaps in the
        // full form inside the same activity, which stays open.
        Sdk.server(mapOf("/token" to Sdk.fail(400, "expired"))).use {
            val auth = auth()
            auth.click(R.id.btn_login)
            Sdk.await("full login panel") { auth.findViewById<View>(R.id.et_account) != null }
            assertEquals("expired", ShadowToast.getTextOfLatestToast())
            assertFalse(auth.isFinishing)
        }
    }

    @Test
    fun loginWhileLoggedInOnlyShowsAToast() {
        // When already logged in, onLogin only shows a toast and starts no activity; its callback
        // may be null in this case.
        AuthInfo.saveLogInUser(user("u1", "t1"))
        val host = host()
        LoongBall.userEvent().onLogin(host, null)
        assertEquals(host.getString(R.string.loong_user_log_out_not_yet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
