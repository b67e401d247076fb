/*
 * Launches the LINE or WeChat apps from a shared context, or shows a toast when the app is not
 * installed. The WeChat package name comes from a string resource, and onJumpToWechat records the
 * last WeChat id it was given.
 */
package cn.seldenia.legend.helpers

import android.content.ComponentName
import android.content.Intent
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.loong_ball.LoongBall
import com.blankj.utilcode.util.AppUtils

object JumpToThirdApp {
    /**
     * Read once, when the object is first used, so LoongBall must already hold a context by then.
     */
    private val weiChatPackage = LoongBall.getContext().getString(R.string.loong_service_wechat_package)
    var mWechatId: String = ""
    fun onJumpToLineAdd(mLineId: String) {
        // The package check runs first, so the launch intent is only requested for an installed
        // app.
        if (AppUtils.isAppInstalled("jp.naver.line.android")) {
            val intent = LoongBall.getContext().packageManager
                .getLaunchIntentForPackage("jp.naver.line.android")
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            LoongBall.getContext().startActivity(intent)
        } else {
            ToastView.toastInfo(
                LoongBall.getContext(),
                LoongBall.getContext().getString(R.string.loong_no_line_app)
            )
        }
    }

    fun onJumpToWechat(mWechatId: String) {
        if (AppUtils.isAppInstalled(weiChatPackage)) {
            val context = LoongBall.getContext()
            val intent = Intent(Intent.ACTION_VIEW)
            // Targets the launcher screen directly by an explicit component name built from the
            // configured package.
            intent.component = ComponentName(weiChatPackage, "$weiChatPackage.ui.LauncherUI")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(intent)
            // Stored only after startActivity returns, so an exception while launching leaves the
            // previous id in place.
            this.mWechatId = mWechatId
        } else {
            ToastView.toastInfo(
                LoongBall.getContext(),
                LoongBall.getContext().getString(R.string.loong_no_wei_chat_app)
            )
        }
    }

    fun onJumpToWechatAdd(mWechatId: String) {
        if (AppUtils.isAppInstalled(weiChatPackage)) {
            val intent = LoongBall.getContext().packageManager
                .getLaunchIntentForPackage(weiChatPackage)
            // Assigning flags replaces any flags the launch intent already carried with NEW_TASK
            // alone.
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            LoongBall.getContext().startActivity(intent)
        } else {
            ToastView.toastInfo(
                LoongBall.getContext(),
                LoongBall.getContext().getString(R.string.loong_no_wei_chat_app)
            )
        }
    }
}
