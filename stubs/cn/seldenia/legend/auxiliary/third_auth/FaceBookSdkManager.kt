// Stand-in for the Facebook sign-in manager: sign-in services are not rebuilt here, so sign-out only logs.
package cn.seldenia.legend.auxiliary.third_auth

import android.util.Log

object FaceBookSdkManager {
    fun getInstance() = this
    fun logout() {
        Log.d("FaceBookSdkManager", "logout")
    }
}
