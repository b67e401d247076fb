/*
 * Chooses which startup requests to send, based on the configurator's state, the login state and
 * RefreshTokenState. getGameApi starts the API fetch, whose success leads into onConfig.
 * refreshToken either refreshes the token, whose success then calls onConfig, or calls onConfig
 * directly.
 */
package cn.seldenia.legend.process_request

import android.content.Context
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.loong_ball.LoongBall
import kotlin.jvm.JvmStatic

class KKThreadProxy {
    companion object {
        const val GAME_API = "GameApi"

        @JvmStatic
        fun getGameApi(context: Context) {
            // Does nothing until the configurator is ready. After that it fetches only while no
            // API URL is stored.
            if (!LoongBall.getConfigurator().isReady) {
                return
            }
            if (LoongBall.getConfigurator().gameApiUrl == null) {
                gameApi(LoongBall.getContext())
            }

        }

        @JvmStatic
        fun onConfig(context: Context) {
            wuYiConfig()
            historyCrash()
            adjustEvents()
            // Read status is requested only for a logged-in user after a token refresh has
            // succeeded.
            if (!AuthInfo.isLoginOut()) {
                if (RefreshTokenState.ins.isRefreshToken) {
                    msgReadCount()
                }
            }
        }

        @JvmStatic
        fun refreshToken(context: Context) {
            // Logged out: disarm the refresh, mark it done and load config. Armed: refresh once
            // and disarm. Otherwise: load config directly.
            if (AuthInfo.isLoginOut()) {
                RefreshTokenState.ins.toRefreshToken = false
                RefreshTokenState.ins.isRefreshToken = true
                onConfig(context)
            } else if (RefreshTokenState.ins.toRefreshToken) {
                onRefreshToken()
                RefreshTokenState.ins.toRefreshToken = false
            } else {
                onConfig(context)
            }

        }
    }
}
