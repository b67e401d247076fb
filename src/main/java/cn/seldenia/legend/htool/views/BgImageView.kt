package cn.seldenia.legend.htool.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cn.seldenia.legend.htool.helpers.callback.CallbackManager
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import cn.seldenia.legend.loong_ball.LoongBall
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.lang.ref.WeakReference

/**
 * Root of loong_cs_bg_layout: shows the stored SDK background and reloads it when "/config"
 * calls the "BgView" callback. The callback holds the view weakly.
 */
class BgImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val ref = WeakReference(this)
        CallbackManager.getInstance().addCallback("BgView") { ref.get()?.loadBg() }
        loadBg()
    }

    private fun loadBg() {
        val url = ConfigHolder.getInstance().getGameBackground()?.sdkBackGround
        // SOURCE reads the file that onCacheImg downloaded.
        Glide.with(LoongBall.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .centerCrop().into(this)
    }
}
