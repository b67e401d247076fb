/*
 * initView looks up the fields and wires the buttons. A tap on login checks the fields locally,
 * posts them, and passes the parsed AuthUser to onLogInUser. On success the user is stored,
 * reported to the game and to analytics, and the host activity is finished. Failure and cancel
 * only show a toast and leave the panel open for another try.
 */
package cn.seldenia.legend.check_in.view_panel

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.af_support.AnalyticsEventUtil
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.htool_holder.HiPath
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.htool.views.abs_view_panel.AbsViewPanel
import cn.seldenia.legend.loong_ball.LoongBall
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post

/**
 * Full login panel: account and password, posted to HiPath.LOGIN.
 */
class AuthViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {
    private var mAccount: EditText? = null
    private var mPassword: EditText? = null

    override fun getLayoutId(): Int {
        return R.layout.loong_july_login_view_holder
    }

    override fun initView() {
        mAccount = mContentView?.findViewById(R.id.et_account)
        mPassword = mContentView?.findViewById(R.id.et_password)
        mContentView?.findViewById<View>(R.id.btn_login)?.setOnClickListener { onLogIn() }
        // mContext is cast to Activity here and in onLogInUser, so the panel must be built with an
        // activity context.
        mContentView?.findViewById<View>(R.id.cs_page_back)?.setOnClickListener {
            // The only panel: leaving it closes the login screen.
            if (mParentView.childCount > 1) removeFromParent() else (mContext as Activity).finish()
        }
    }

    private fun onLogIn() {
        // The account is trimmed but the password is not; e.g. " bob " is sent as "bob", while a
        // password is sent exactly as typed.
        val account = mAccount?.text.toString().trim()
        val pwd = mPassword?.text.toString()
        // An account of only spaces trims to empty and stops here with a toast, but a password of
        // only spaces passes the check.
        if (account.isEmpty() || pwd.isEmpty()) {
            ToastView.toastInfo(mContext, mContext.getString(R.string.loong_login_empty_field))
            return
        }
        // The two fields go out as request params, and the answer is parsed into an AuthUser.
        HiPath.LOGIN.post().addParam("user", account)
            .addParam("password", pwd)
            .asyncObj(mContext, ModulesClazz<AuthUser>(AuthUser::class.java)) {
                success {
                    onLogInUser(it)
                }
                failure {
                    // The server's message is shown as it came back; the toast uses LoongBall's
                    // context rather than the panel's.
                    ToastView.toastInfo(LoongBall.getContext(), it.msg)
                }
                // A cancel is reported as a network problem with the generic connection message.
                cancel {
                    ToastView.toastInfo(
                        LoongBall.getContext(),
                        LoongBall.getContext().getString(R.string.loong_str_network_connection_exception)
                    )
                }
            }
    }

    private fun onLogInUser(resultBean: AuthUser) {
        // The user is saved first, so AuthInfo already holds it when the game's callback runs;
        // finish comes last.
        AuthInfo.saveLogInUser(resultBean)
        // The game receives the user as JSON text, not as the object.
        LoongBall.userEvent().onLogInCallBack(GsonUtils.toJson(resultBean))
        AnalyticsEventUtil.getInstance().gameSigIn()
        (mContext as Activity).finish()
    }
}
