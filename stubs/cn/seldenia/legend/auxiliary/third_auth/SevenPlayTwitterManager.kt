// Stand-in for the Twitter sign-in manager: sign-in services are not rebuilt here, so set-up and sign-out only log.
package cn.seldenia.legend.auxiliary.third_auth

import android.util.Log

object SevenPlayTwitterManager {
    fun getInstance() = this
    fun twitterInit() {
        Log.d("SevenPlayTwitterManager", "twitterInit")
    }
    fun logOut() {
        Log.d("SevenPlayTwitterManager", "logOut")
    }
}
