/*
 * Sends asynchronous POST requests to the SDK backend and applies each result in its success or
 * failure callback. gameApi stores the API model, fires the "GameApi" callback and then starts the
 * config batch through KKThreadProxy.onConfig. onRefreshToken saves the refreshed user and marks
 * RefreshTokenState before running the same batch. wuYiConfig, historyCrash, adjustEvents and
 * msgReadCount write their results into the configurator, the crash store or the analytics helper.
 * Callbacks registered in CallbackManager under "GameApi" and "BgView" fire only when present.
 */
package cn.seldenia.legend.process_request

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cn.seldenia.legend.auxiliary.af_support.AdjustTokenBean
import cn.seldenia.legend.auxiliary.af_support.AnalyticsEventUtil
import cn.seldenia.legend.auxiliary.trade.DealHelper
import cn.seldenia.legend.helpers.KKUtil
import cn.seldenia.legend.htool.helpers.GameConfigBean
import cn.seldenia.legend.htool.helpers.MenuButtonReadStatusWrapper
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.helpers.callback.CallbackManager
import cn.seldenia.legend.htool.helpers.onCacheImg
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.htool.htool_model.GameApiModel
import cn.seldenia.legend.loong_ball.LoongBall
import com.blankj.utilcode.util.ActivityUtils
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import ikidou.reflect.TypeBuilder

fun adjustEvents() {
    // A runtime type for List<AdjustTokenBean> is built here because List::class.java alone
    // carries no element type for the parser.
    val type = TypeBuilder.newInstance(List::class.java)
        .beginSubType(AdjustTokenBean::class.java)
        .endSubType()
        .build()
    "/adjustEvents"
        .post()
        .asyncObj<List<AdjustTokenBean>>(ModulesClazz<List<AdjustTokenBean>>(type)) {
            success {
                AnalyticsEventUtil.getInstance().addAdjustGameAppEventList(it)
            }
            // A failure is only logged, with no retry or state change.
            failure {
                Log.d("adjustEvents", "adjustEvents: ${it.msg}")
            }
        }
}


@SuppressLint("CheckResult")
@Suppress("DEPRECATION")
internal fun gameApi(context: Context) {
    "/api"
        .post()
        .asyncObj<GameApiModel>(ModulesClazz<GameApiModel>(GameApiModel::class.java)) {
            success {
                LoongBall.getConfigurator().withGameApiUrl(it)
                // The "GameApi" listener is notified only when one is registered. Without one the
                // result is only stored.
                val callback = CallbackManager.getInstance().getCallback("GameApi")
                if (callback != null) {
                    callback.executeCallback(true)
                }
                // The config batch starts only after the API model has been stored, so it never
                // runs on a failed API fetch.
                KKThreadProxy.onConfig(context)
            }
        }
}

@SuppressLint("CheckResult")
fun historyCrash() {
    val wuYiCrash = KKUtil.getCrashInfo()!!
    // An empty stored crash means there is nothing to upload.
    if (wuYiCrash.isEmpty()) {
        return
    }
    "/error"
        .post()
        .addParam("error", wuYiCrash)
        .asyncJsonString(true) {
            successRaw {
                // The stored crash is cleared only on a successful upload. After a failed upload
                // the same text is sent again on the next call.
                KKUtil.saveCrash("")
            }
        }
}

fun msgReadCount() {
    // Menu read status is skipped for logged-out users.
    if (LoongBall.userEvent().isLogOut) {
        return
    }
    "/menuRed"
        .post()
        .asyncObj<MenuButtonReadStatusWrapper>(ModulesClazz<MenuButtonReadStatusWrapper>(MenuButtonReadStatusWrapper::class.java)) {
            success {
                onSaveReadStatus(it)
            }
        }

}

@SuppressLint("CheckResult")
internal fun onRefreshToken() {
    "/token"
        .post()
        .asyncObj<AuthUser>(ModulesClazz<AuthUser>(AuthUser::class.java)) {
            success {
                // Logs only whether a token exists, never the token itself.
                Log.d("GameParamDecrypt", "onEncrypt: token old present=${!AuthInfo.getToken().isNullOrEmpty()}")
                // Set before onConfig, because onConfig fetches menu read status only when this
                // flag is true.
                RefreshTokenState.ins.isRefreshToken = true
                AuthInfo.saveLogInUser(it)
                KKThreadProxy.onConfig(LoongBall.getContext())

                LoongBall.userEvent().loginUserInfo()?.let { authUser ->
                    if (!authUser.tips.isNullOrEmpty()) {
                        // Tips are shown only when there is a top activity to host the toast.
                        ActivityUtils.getTopActivity()?.let { activity ->
                            ToastView.toastUserInfo(activity, authUser.tips)
                        }
                    }
                }

                Log.d("GameParamDecrypt", "onEncrypt: AuthInfo token present=${!AuthInfo.getToken().isNullOrEmpty()}")
                Log.d("GameParamDecrypt", "onEncrypt: token present=${!it.token.isNullOrEmpty()}")
            }
            failure {
                // Any failure re-arms the refresh so the next refreshToken call retries it. The
                // code-400 case then disarms it and clears the logged-in user instead.
                RefreshTokenState.ins.toRefreshToken = true
                if (it.code == AuthInfo.REQUEST_HTTP_RESULT_CODE_400) {
                    RefreshTokenState.ins.toRefreshToken = false
                    LoongBall.userEvent().userClear(null, false)
                }
            }
        }
}

/**
 * The pay version and the background config are stored in every case. Image caching and the
 * "BgView" callback happen only when gameBackground is non-null and non-empty. A null
 * sdkBackGround is then passed as an empty string.
 */
private fun onSaveImg(gameBag: GameConfigBean) {
    DealHelper.getInstance().onPayIngVersion(gameBag.googlePayNews)
    LoongBall.getConfigurator()
        .withGameBackground(gameBag)
    if (gameBag.gameBackground?.isEmpty() == true || gameBag.gameBackground == null) {
        return
    }
    onCacheImg(gameBag.gameBackground ?: "")
    onCacheImg(gameBag.sdkBackGround ?: "")
    val callback = CallbackManager
        .getInstance()
        .getCallback("BgView")
    if (callback != null) {
        callback.executeCallback(true)
    }

}

private fun onSaveReadStatus(response: MenuButtonReadStatusWrapper) {
    LoongBall.getConfigurator().withGameMsgRead(response)
}

@SuppressLint("CheckResult")
fun wuYiConfig() {
    "/config"
        .post()
        .asyncObj<GameConfigBean>(ModulesClazz<GameConfigBean>(GameConfigBean::class.java)) {
            success {
                onSaveImg(it)
            }
        }
}
