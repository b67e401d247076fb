/*
 * Intercepts every HTTP call to add fixed headers and to detect an expired login from the response
 * body. The token request and image uploads pass through unchanged. For other requests, a copy of
 * the body is parsed as CommonEntity. A code equal to REQUEST_HTTP_RESULT_CODE_400 triggers a
 * main-thread logout broadcast, a user clear and a toast. The response is always returned to the
 * caller unchanged.
 */
package cn.seldenia.legend.catches

import android.util.Log
import androidx.arch.core.executor.ArchTaskExecutor
import cn.seldenia.legend.htool.helpers.PageHookImpl
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.loong_ball.LoongBall
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.entiy.CommonEntity
import com.example.game.network.ext.post
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpsInter : Interceptor {

    /**
     *  设置请求头
     */
    private fun addHeaders(newBuilder: Request.Builder): Request {
        return newBuilder
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                .addHeader("User-Agent", "okhttp-okgo/sampleagent")
                .build()
    }

    private fun isTokenExpired(content: String): Boolean {
        // A body that Gson parses to null counts as not expired.
        val mCommonBean = GsonUtils.fromJson<CommonEntity>(content, CommonEntity::class.java)?:return false
        return if (mCommonBean.code == AuthInfo.REQUEST_HTTP_RESULT_CODE_400) {
            notifyUi(mCommonBean)
            true
        } else false
    }

    private fun notifyUi(mCommonBean: CommonEntity) {
        // Broadcasting, clearing the user and showing a toast touch the UI, so they are posted
        // from the network thread to the main thread.
        ArchTaskExecutor.getInstance().executeOnMainThread {
            PageHookImpl.toSendBroadcast("user_out_of_token")
            LoongBall.userEvent().userClear(ActivityUtils.getTopActivity())
            ToastView.toastInfo(LoongBall.getContext(), mCommonBean.message)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val pathUrl = request.url().toString()

        // An exact string match on the full URL, so the token request is sent without the added
        // headers.
        if ("/token".post().urlPath() == pathUrl) {
            Log.d("Interceptor", "intercept: 11")
            return chain.proceed(request)
        }

        if (pathUrl.contains("/imagesUpload", ignoreCase = true))
            return chain.proceed(request)

        val response = chain.proceed(addHeaders(request.newBuilder()))

        // peekBody copies the body without consuming it, so the caller can still read the original
        // response.
        val peekBody = response.peekBody(Long.MAX_VALUE)
        val content = peekBody?.string() ?: ""
        Log.d("intercept_content", "content: $content")
        // A parse failure on a non-JSON body is caught and printed, and the response is still
        // returned.
        try {
            isTokenExpired(content)
            return response
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return response
    }
}
