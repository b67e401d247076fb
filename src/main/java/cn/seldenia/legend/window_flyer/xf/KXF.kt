package cn.seldenia.legend.window_flyer.xf

import android.app.Activity
import cn.seldenia.legend.htool.helpers.MenuButtonConfig
import cn.seldenia.legend.loong_ball.LoongBall

/**
 * Floating-ball actions: opens the page of a menu button.
 */
class KXF private constructor() {
    /** Set when a login result reached the game. */
    var mHintUserInfo = false

    fun onDestroy(mActivity: Activity?) {
        mHintUserInfo = false
    }

    /**
     * arg is a MenuButtonConfig id, by name or number. Ids without a page here open nothing.
     */
    fun FloatClick(mActivity: Activity, arg: String) {
        when (arg) {
            "server", MenuButtonConfig.server.toString() -> LoongBall.userEvent().enterServiceCenter(mActivity)
            "profile", MenuButtonConfig.profile.toString() -> LoongBall.userEvent().enterUserCenter(mActivity)
        }
    }

    companion object {
        private val mInstance = KXF()

        @JvmStatic
        fun getInstance() = mInstance
    }
}
