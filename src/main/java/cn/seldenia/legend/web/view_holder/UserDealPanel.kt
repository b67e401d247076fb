package cn.seldenia.legend.web.view_holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.views.abs_view_panel.AbsViewPanel

/**
 * Shows an agreement page in a WebView, with a way back to the panel below.
 */
class UserDealPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {

    override fun getLayoutId(): Int {
        return R.layout.loong_user_deal_panel
    }

    override fun initView() {
        mContentView?.findViewById<View>(R.id.cs_page_back)?.setOnClickListener { removeFromParent() }
    }

    /**
     * May run before addToParent, so the view is looked up here.
     */
    fun setWebUrl(url: String): UserDealPanel {
        mContentView?.findViewById<WebView>(R.id.mWebView)?.apply {
            // Keeps redirects and links inside the panel.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
        return this
    }
}
