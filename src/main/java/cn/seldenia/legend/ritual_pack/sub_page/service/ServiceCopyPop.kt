package cn.seldenia.legend.ritual_pack.sub_page.service

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.seldenia.legend.R
import com.lxj.xpopup.core.BasePopupView

/**
 * Centre popup showing a title and the copied text.
 */
class ServiceCopyPop(context: Context) : BasePopupView(context) {
    private var titleStr = ""
    private var contentStr = ""

    override fun getImplLayoutId(): Int = R.layout.loong_service_copy_pop

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.mOk)?.setOnClickListener { dismiss() }
        bind()
    }

    fun setMTitle(s: String) {
        titleStr = s
        bind()
    }

    fun setMContent(s: String) {
        contentStr = s
        bind()
    }

    // Before the layout is inflated the views are missing; onCreate binds then.
    private fun bind() {
        findViewById<TextView>(R.id.mTitle)?.text = titleStr
        findViewById<TextView>(R.id.mContent)?.text = contentStr
    }
}
