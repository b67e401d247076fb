// Stand-in for the Google sign-in manager: sign-in services are not rebuilt here, so sign-out only logs.
package cn.seldenia.legend.auxiliary.third_auth

import android.content.Context
import android.util.Log

object GoogleSdkManager {
    fun getInstance() = this
    fun logOut(context: Context) {
        Log.d("GoogleSdkManager", "logOut")
    }
}
