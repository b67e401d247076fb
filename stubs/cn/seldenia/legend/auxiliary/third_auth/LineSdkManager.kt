// Stand-in for the LINE sign-in manager: sign-in services are not rebuilt here, so sign-out only logs.
package cn.seldenia.legend.auxiliary.third_auth

import android.util.Log

object LineSdkManager {
    fun getInstance() = this
    fun logOut() {
        Log.d("LineSdkManager", "logOut")
    }
}
