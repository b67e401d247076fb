// Stand-in for the TikTok sign-in manager: sign-in services are not rebuilt here, so sign-out only logs.
package cn.seldenia.legend.auxiliary.third_auth.tiktok

import android.util.Log

object TiktokManager {
    fun getInstance() = this
    fun logOut() {
        Log.d("TiktokManager", "logOut")
    }
}
