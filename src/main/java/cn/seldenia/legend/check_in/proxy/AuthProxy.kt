/*
 * Keeps the SDK's login flow together: it opens the auth screen, passes the login result to a
 * caller's AuthCallback, and ends local and third-party sessions on logout. Login status and the
 * current user are read from AuthInfo, not stored here. The single instance holds the pending
 * callback and mLoginType. A caller runs onLogin, the auth flow then calls onLogInCallBack, and
 * endLogin drops the callback. userClear signs the user out and, unless told not to, notifies
 * userLoginExit.
 */
package cn.seldenia.legend.check_in.proxy

import android.app.Activity
import android.content.Context
import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.third_auth.FaceBookSdkManager
import cn.seldenia.legend.auxiliary.third_auth.GoogleSdkManager
import cn.seldenia.legend.auxiliary.third_auth.LineSdkManager
import cn.seldenia.legend.auxiliary.third_auth.SevenPlayTwitterManager
import cn.seldenia.legend.auxiliary.third_auth.tiktok.TiktokManager
import cn.seldenia.legend.check_in.AuthActivity
import cn.seldenia.legend.helpers.HttpImpl
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.ritual_pack.PresentPackActivity
import cn.seldenia.legend.window_flyer.xf.KXF
import com.blankj.utilcode.util.GsonUtils

class AuthProxy private constructor() {
    private var mAuthCallback: AuthCallback? = null

    var mLoginType = ""

    companion object {
        private var mInstance: AuthProxy? = null
        /**
         * The instance is created on the first call, with no locking, and later calls return that
         * same object.
         */
        fun getInstance(): AuthProxy {
            if (mInstance == null) {
                mInstance = AuthProxy()
            }
            return mInstance!!
        }
    }

    val uuid: String
        get() = AuthInfo.getUuid()

    val isLogOut: Boolean
        get() = AuthInfo.isLoginOut()

    fun loginUserInfo(): AuthUser? {
        return AuthInfo.getLogInUser()
    }

    fun loginUserInfoStr(): String {
        // When logged out this returns an empty string instead of JSON of the stored user.
        return if (isLogOut) {
            ""
        } else {
            GsonUtils.toJson(AuthInfo.getLogInUser())
        }
    }

    fun onLogin(mActivity: Activity, mAuthCallback: AuthCallback?) {
        // The flow only goes ahead when logged out. An existing session gets a toast, and the
        // stored callback is left as it was.
        if (!isLogOut) {
            ToastView.toastInfo(mActivity, mActivity.getString(R.string.loong_user_log_out_not_yet))
            return
        }
        this.mAuthCallback = mAuthCallback
        HttpImpl.getInstance().isEmulator
        AuthActivity.entry(mActivity)
    }

    fun onLogInCallBack(userInfoStr: String) {
        // An empty result string skips the token-refresh flag but still goes to the callback.
        if (userInfoStr.isNotEmpty()) {
            LoongBall.getConfigurator().withReFreshTokenOver(true);
        }
        // With no stored callback, nothing is notified and the KXF hint flag is not changed.
        if (userLoginCallback != null) {
            KXF.getInstance().mHintUserInfo = true
            userLoginCallback?.onLoginSuccess(userInfoStr)
        }
    }

    private val userLoginCallback: AuthCallback?
        get() = mAuthCallback

    fun endLogin() {
        mLoginType = ""
        mAuthCallback = null
    }

    fun enterUserCenter(mActivity: Activity) {
        if (isLogOut) {
            // A logged-out user is sent to the login screen with a null callback, so the later
            // login result reaches no listener.
            onLogin(mActivity, null)
        } else {
            PresentPackActivity.entryUserCenter(mActivity)
        }
    }

    fun enterServiceCenter(mActivity: Activity) {
        PresentPackActivity.entryService(mActivity)
    }

    fun onExitLogin(mActivity: Activity) {
        userClear(mActivity, false)
    }

    fun userClear(mActivity: Activity?, witCall: Boolean = true) {
        KXF.getInstance().onDestroy(mActivity)
        //退出登录
        when (LoongBall.userEvent().loginUserInfo()?.mLogInType) {
            "facebook" -> {
                deleteFacebook()
            }
            "google" -> {
                // When no Activity is given, the LoongBall context is used instead.
                deleteGoogle(mActivity ?: (LoongBall.getContext()))
            }
            "twitter" -> {
                deleteTwitter()
            }
            "TikTok" -> {
                deleteTiktok()
            }
            "line" -> {
                deleteLINE()
            }
        }
        AuthInfo.exitLogin()
        // onExitLogin passes false, so that path clears the session without calling userLoginExit.
        if (witCall) {
            exit()
        }
    }

    private fun deleteGoogle(mContext: Context) {
        GoogleSdkManager.getInstance().logOut(mContext)
    }

    private fun deleteFacebook() {
        FaceBookSdkManager.getInstance().logout()
    }

    private fun deleteLINE() {
        LineSdkManager.getInstance().logOut()
    }

    private fun deleteTiktok() {
        TiktokManager.getInstance().logOut()
    }


    private fun deleteTwitter() {
        SevenPlayTwitterManager.getInstance().logOut()
    }

    var userLoginExit: AuthExit? = null
    fun exit() {
        userLoginExit?.onLoginExit()
    }
}
