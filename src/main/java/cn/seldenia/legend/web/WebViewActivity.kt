package cn.seldenia.legend.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.ui_supers.activity.KBaseActivity

/**
 * A page with a title, a back button and a WebView on the given url.
 */
class WebViewActivity : KBaseActivity() {

    companion object {
        private const val TITLE = "title"
        private const val URL = "url"

        fun entry(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(TITLE, title).putExtra(URL, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loong_web_view_activity)
        findViewById<TextView>(R.id.mTitle).text = intent.getStringExtra(TITLE)
        findViewById<View>(R.id.mNavBack).setOnClickListener { finish() }
        val mWebView = findViewById<WebView>(R.id.mWebView)
        // Links open inside the page instead of a browser.
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(intent.getStringExtra(URL) ?: "")
    }
}
