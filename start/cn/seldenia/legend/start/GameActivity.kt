/*
 * Plays the game's side of the SDK. onCreate asks for the game API and refreshes the token, and
 * each other method passes one player action to LoongBall or AnalyticsEventUtil, so a test can
 * call them in the order a game would. step prints numbered progress lines. login stores the
 * callback's payload in loginPayload, which GameStart polls to know that sign-in has finished.
 */
package cn.seldenia.legend.start

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import cn.seldenia.legend.auxiliary.af_support.AnalyticsEventUtil
import cn.seldenia.legend.check_in.proxy.AuthCallback
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.process_request.KKThreadProxy

fun step(name: String, what: Any?) = println("[start] $name: $what")

/** The game's activity: the SDK's public calls in the order a game makes them. */
class GameActivity : Activity() {
    // Stays null until onLoginSuccess runs.
    var loginPayload: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        KKThreadProxy.getGameApi(this)
        KKThreadProxy.refreshToken(this)
    }

    fun login() = LoongBall.userEvent().onLogin(this, object : AuthCallback {
        override fun onLoginSuccess(userInfo: String) {
            loginPayload = userInfo
            step("3 login callback", userInfo)
        }
    })

    fun serviceCentre() = LoongBall.userEvent().enterServiceCenter(this)

    fun userCentre() = LoongBall.userEvent().enterUserCenter(this)

    fun floatBall() = LoongBall.floatClick(this, "server")

    fun roleCreated() = AnalyticsEventUtil.getInstance().createRoleEvent()

    fun signOut() {
        LoongBall.userEvent().onExitLogin(this)
        // Reads back the sign-out flag and the stored user string after onExitLogin, so the
        // printed line shows what the SDK kept.
        step("8 onExitLogin", "signed out=${LoongBall.userEvent().isLogOut}, user='${LoongBall.userEvent().loginUserInfoStr()}'")
    }
}
