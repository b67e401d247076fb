/*
 * Opens URLs either in an external browser or in the in-app WebViewActivity. Both entry points
 * first normalize the URL with safeUri and show a retry toast when it is unusable. openBrowser
 * falls back to toWeb when no external activity can be started and the raw URL begins with http.
 */
package cn.seldenia.legend.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.web.WebViewActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils

object WebHelper {
    private const val TAG = "WebHelper"

    // adds an https scheme when the url has none
    private fun safeUri(url: String): Uri? {
        // Any parse exception is logged and turned into a null result, which the callers treat as
        // invalid.
        return runCatching {
            val uri = Uri.parse(url)
            if (uri.scheme.isNullOrBlank()) {
                Uri.parse("https://$url")
            } else {
                uri
            }
        }.onFailure { LogUtils.eTag(TAG, it) }.getOrNull()
    }

    private fun toastUrlError() {
        ToastView.toastInfo(
            LoongBall.getContext(),
            LoongBall.getContext().getString(R.string.loong_str_url_error_and_retry_hint)
        )
    }

    fun openBrowser(
        mContext: Context,
        url: String
    ) {
        LogUtils.dTag(TAG, "openBrowser url  , url = $url")
        val safeUri = safeUri(url)
        // A null result, or a URI that prints as empty, stops here with a toast.
        if (safeUri?.toString().isNullOrEmpty()) {
            LogUtils.wTag(TAG, "webEvent url is invalid , url = $url")
            toastUrlError()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, safeUri(url))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            mContext.startActivity(intent)
        } catch (e: Throwable) {
            LogUtils.eTag(TAG, e)
            // The check uses the raw URL, ignoring case. A scheme-less URL that safeUri expanded
            // to https still fails it and only shows the toast.
            if (url.startsWith("http", true)) {
                toWeb(mContext, url)
            } else {
                toastUrlError()
            }
        }
    }

    fun toWeb(
        mContext: Context,
        url: String
    ) {
        LogUtils.dTag(TAG, "openBrowser url  , url = $url")
        val safeUri = safeUri(url)
        if (safeUri?.toString().isNullOrEmpty()) {
            LogUtils.wTag(TAG, "webEvent url is invalid , url = $url")
            toastUrlError()
            return
        }
        try {
            val gameName = AppUtils.getAppName()
            // The app name is passed as the page title, and the URL is the normalized form, so a
            // scheme-less input opens with https.
            WebViewActivity.entry(mContext,
                gameName,
                url = safeUri.toString())
        } catch (e: Throwable) {
            LogUtils.eTag(TAG, e)
            toastUrlError()
        }
    }
}
