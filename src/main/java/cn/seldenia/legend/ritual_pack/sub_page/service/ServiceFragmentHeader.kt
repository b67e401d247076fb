package cn.seldenia.legend.ritual_pack.sub_page.service

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * List header with one banner: the first of the answer's banners, else its plain banner image.
 */
class ServiceFragmentHeader(context: Context) : FrameLayout(context) {
    private val mBanner = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    private val mUrls = mutableListOf<String>()

    init {
        addView(mBanner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun showBanner(data: GiftFloatServiceList, onBanner: (ServiceBannerModel?) -> Unit) {
        val model = data.bannerLs?.firstOrNull()
        // Gson may leave either field null when the answer lacks it.
        val url: String? = model?.images ?: data.banner
        mUrls.clear()
        mBanner.visibility = View.GONE
        if (!url.isNullOrBlank()) {
            mUrls.add(url)
            mBanner.visibility = View.VISIBLE
            Glide.with(context).load(url).into(mBanner)
        }
        mBanner.setOnClickListener { onBanner(model) }
    }

    fun setOnResize(cb: (View, MutableList<String>) -> Unit) {
        cb(mBanner, mUrls)
    }
}
