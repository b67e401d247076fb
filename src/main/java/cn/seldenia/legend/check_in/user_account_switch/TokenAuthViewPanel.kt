/*
 * Shows a quick-login screen that lists saved accounts, newest login first, and signs in again
 * with the chosen account's stored token. initView fills mLs and selects index 0. The drop-down
 * popup then lets the user pick or delete entries, and selectedItemPosition tracks the pick.
 * Pressing login first passes the first-launch protocol dialog, then posts the uid and token to
 * "/token" unless that uid is already the current user. When the panel is removed or a login
 * succeeds, mLs is written back through AuthInfo.setAccounts, so deletions made in the popup are
 * kept.
 */
package cn.seldenia.legend.check_in.user_account_switch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.af_support.AnalyticsEventUtil
import cn.seldenia.legend.check_in.AuthAlertDialog
import cn.seldenia.legend.check_in.AuthEventProxy
import cn.seldenia.legend.check_in.receiver.AuthFinishReceiver
import cn.seldenia.legend.check_in.view_panel.AuthViewPanel
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.helpers.goneAlphaAnimation
import cn.seldenia.legend.htool.htool_holder.HiPath
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.htool.views.abs_view_panel.AbsViewPanel
import cn.seldenia.legend.htool.views.abs_view_panel.ViewPanelView
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.web.view_holder.UserDealPanel

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback

class TokenAuthViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView),
    View.OnClickListener {
    /**
     * Working copy of the saved accounts, newest login first; the popup's delete action edits it
     * in place.
     */
    private val mLs = mutableListOf<AuthUser>()
    private var mAdapter: ArrayAdapter<AuthUser>? = null
    private var mUserList: View? = null
    private var mDropIcon: View? = null
    private var username: TextView? = null
    private var mCheckbox: CheckBox? = null
    /**
     * Non-null only while the popup is open: onShowPop returns early while it is set and onDismiss
     * clears it, so at most one popup is open at a time.
     */
    private var mHistoryAccountPop: HistoryAccountPop? = null
    /**
     * Index into mLs of the account the login button uses; it is reset to 0 after loading and when
     * the selected account is deleted.
     */
    private var selectedItemPosition: Int = 0
    /**
     * Opens the full login panel on top of this one: when no saved accounts remain, when the
     * server answers with the 400 code, or when the user picks another login method.
     */
    private fun intoLogin() {
        AuthViewPanel(mContext, mParentView).addToParent(mContentView)
    }

    /**
     * Sorts by loginTime ascending, then reverses, so login times 5, 9, 2 come out as 9, 5, 2; the
     * !! throws if AuthInfo returns null.
     */
    private fun onAccountList(): List<AuthUser> {
        val accountList = AuthInfo.getAccountList()!!
        if (accountList.size > 1) {
            accountList.sortBy { it.loginTime }
        }
        return accountList.reversed()
    }

    /**
     * Falls back to the full login panel once mLs holds no accounts.
     */
    private fun onDelete(position: Int) {
        mAdapter?.remove(mAdapter?.getItem(position))
        if (mLs.isEmpty()) {
            intoLogin()
        }
    }

    /**
     * Sends the stored token with its uid; only the success branch completes sign-in and closes
     * the screen.
     */
    private fun onLogIn(token: String, uid: String) {
        "/token".post().addParam("uid", uid)
            .addParam("token", token)
            .asyncObj(mContext, ModulesClazz<AuthUser>(AuthUser::class.java)) {
                success {
                    onLogInUser(it)
                }
                failure {
                    ToastView.toastInfo(LoongBall.getContext(), it.msg)
                    // For the 400 result code the saved token is not accepted, so the user is sent
                    // to the full login panel; other failures only show the server message.
                    if (it.code == AuthInfo.REQUEST_HTTP_RESULT_CODE_400) {
                        intoLogin()
                    }
                }
                // A cancelled request shows the generic network error toast and leaves the panel
                // open.
                cancel {
                    ToastView.toastInfo(
                        LoongBall.getContext(),
                        LoongBall.getContext().getString(R.string.loong_str_network_connection_exception)
                    )
                }
            }
    }

    /**
     * Completes a token login by notifying listeners locally, storing the accounts and user,
     * passing the user as JSON to the game's callback, logging analytics, and then closing the
     * host Activity.
     */
    private fun onLogInUser(resultBean: AuthUser) {
        // The intent names both the receiver class and the action "AuthFinishReceiver", with
        // LogInFinish set to true.
        LocalBroadcastManager.getInstance(LoongBall.getContext()).sendBroadcast(Intent(LoongBall.getContext(), AuthFinishReceiver::class.java).apply {
            action = "AuthFinishReceiver"
            putExtra("LogInFinish", true)
        })
        // Writes mLs back so accounts deleted from the popup stay removed after a successful
        // login; done first, so the fresh token saveLogInUser merges in is kept.
        AuthInfo.setAccounts(mLs)
        AuthInfo.saveLogInUser(resultBean)
        LoongBall.userEvent().onLogInCallBack(GsonUtils.toJson(resultBean))
        AnalyticsEventUtil.getInstance().gameSigIn()
        (mContext as Activity).finish()
    }

    /**
     * Maps the locale's language through HiPath to pick the policy URL, then shows it in a
     * UserDealPanel over this panel.
     */
    private fun onPolicy() {
        val panel = UserDealPanel(mContext, mParentView)
        val language = HiPath.language(LoongBall.local(mContext).language)
        val url = HiPath.policyIdeal(language)
        panel.setWebUrl(url).addToParent(mContentView)
    }

    private fun onShowPop() {
        if (mHistoryAccountPop != null) return
        val anchor = mContentView?.findViewById<View>(R.id.mAnchorLs)
        mHistoryAccountPop = HistoryAccountPop(mContext)
        // The popup gets the name currently shown and the accounts in mLs, in the same order.
        mHistoryAccountPop?.usernameStr = (username?.text ?: "").toString()
        mHistoryAccountPop?.addAll(mLs)
        // The row index is used directly as an index into mLs, so the popup's rows must stay in
        // the same order as mLs.
        mHistoryAccountPop?.onAction = {
            selectedItemPosition = it
            username?.text = mLs[selectedItemPosition].user
        }
        mHistoryAccountPop?.onItemDeleteAction = {
            mLs.remove(mLs[it])
            // Keeps the selection on the same account, or on index 0 when the selected one went.
            if (it < selectedItemPosition) {
                // Example: the selection is 2 and row 0 is deleted; the selected account shifts to
                // index 1, so the selection becomes 1.
                selectedItemPosition--
            } else if (it == selectedItemPosition) {
                selectedItemPosition = 0
                username?.text = mLs.getOrNull(0)?.user
            }
            if (mLs.isEmpty()) {
                // With nothing left to choose, the popup closes and the full login panel opens
                // instead.
                mHistoryAccountPop?.dismiss()
                intoLogin()
            }
        }
        // Anchored below mAnchorLs, as wide as mUserList and 220 dp high; the width is 0 if
        // mUserList was not found.
        XPopup.Builder(mContext)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .atView(anchor)
            .watchView(anchor)
            .popupWidth(mUserList?.width ?: 0)
            .popupPosition(PopupPosition.Bottom)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .popupHeight(SizeUtils.dp2px(220f))
            .popupPosition(PopupPosition.Bottom)
            .setPopupCallback(object : SimpleCallback() {

                // Clearing the field here is what lets the next tap open a new popup.
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    mDropIcon?.isSelected = false
                    mHistoryAccountPop = null
                }

                // The drop icon's selected state shows that the list is open.
                override fun onShow(popupView: BasePopupView?) {
                    super.onShow(popupView)
                    mDropIcon?.isSelected = true
                }
            })
            .asCustom(mHistoryAccountPop).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.loong_july_token_view_holder
    }

    private fun setHeader(view: View?) {
        view?.findViewById<TextView>(R.id.tv_username)?.text = username?.text
    }

    /**
     * Fades out the previous panel and shows this one at once, without an animation of its own.
     */
    override fun enterInAnim(mPreView: ViewPanelView?) {
        mPreView?.goneAlphaAnimation()
        mContentView?.visibility = View.VISIBLE
    }

    /**
     * Makes the panel fill its parent, with its content centred.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        val params = super.layoutParams()
        params.gravity = Gravity.CENTER
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        return params
    }

    override fun initView() {
        mDropIcon = mContentView?.findViewById(R.id.mDropIcon)
        username = mContentView?.findViewById(R.id.tv_username)
        mUserList = mContentView?.findViewById(R.id.mUserList)
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        // mContext must implement AuthEventProxy, or the cast throws; the checkbox and isUserAgree
        // are kept in step in both directions.
        mCheckbox?.isChecked = (mContext as AuthEventProxy).isUserAgree
        mCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            (mContext as AuthEventProxy).isUserAgree = isChecked
        }
        intArrayOf(
            R.id.btn_login,
            R.id.rl_other_login,
            R.id.mUserList,
            R.id.btn_tip,
            R.id.cs_page_back
        ).forEach {
            mContentView?.findViewById<View>(it)?.apply {
                setOnClickListener(this@TokenAuthViewPanel)
            }
        }
        // When no accounts are saved, selectedItemPosition stays 0 and the name keeps the layout's
        // text; the bounds check on login then blocks any request.
        mLs.addAll(onAccountList())

        if (mLs.isNotEmpty()) {
            selectedItemPosition = 0
            username?.text = mLs[0].user
        }

    }

    // On first launch the protocol dialog is shown before the callback runs.
    private fun showProtocol(mCallBack: (() -> Unit)?) {
        // The dialog appears only when a protocol is configured and this is the first launch; the
        // callback runs on dismiss only if the user agreed, so declining sends no login.
        if (LoongBall.getConfigurator().gameApiUrl?.protocol?.isNotEmpty() == true && LoongBall.getConfigurator().isFirstLaunched) {
            val popView = AuthAlertDialog(mContext)
            XPopup.Builder(mContext)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        if (popView.isAgree) {
                            mCallBack?.invoke()
                        }
                    }
                })
                .shadowBgColor(Color.TRANSPARENT)
                .asCustom(popView)
                .show()
        } else {
            mCallBack?.invoke()
        }
    }

    override fun onClick(v: View?) {
        // A null view ends handling at once.
        when (v?.id ?: return) {
            R.id.btn_tip -> {
                // DebouncingUtils.isValid drops repeated taps on the same view within its
                // interval.
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }
            R.id.rl_other_login -> {
                if (DebouncingUtils.isValid(v)) {
                    intoLogin()
                }
            }
            R.id.btn_login -> {
                showProtocol {
                    // Guards against an empty mLs or a stale index after deletions.
                    if (selectedItemPosition >= 0 && selectedItemPosition < mLs.size) {
                        val user = mLs[selectedItemPosition]
                        val token = user.token
                        // A missing userid becomes "", which is then compared with the signed-in
                        // user's id.
                        val uid = user.userid ?: ""
                        // Re-selecting the account that is already signed in just closes the
                        // screen, with no request.
                        if (AuthInfo.getUserid() != uid) {
                            onLogIn(token, uid)
                        } else {
                            (mContext as Activity).finish()
                        }
                    }
                }
            }
            R.id.cs_page_back -> {
                (mContext as Activity).finish()
            }
            R.id.mUserList, R.id.tv_username -> {
                onShowPop()
            }
        }
    }

    /**
     * Re-reads the agreement flag when the panel is shown again, since another panel may have
     * changed it.
     */
    override fun onReViews() {
        super.onReViews()
        mCheckbox?.isChecked = (mContext as AuthEventProxy).isUserAgree
    }

    override fun removeAllFromParent() {
        super.removeAllFromParent()
        // Saves mLs on removal, so accounts deleted in the popup stay deleted even without a
        // login.
        AuthInfo.setAccounts(mLs)
    }

    override fun removeFromParent() {
        super.removeFromParent()
        // Same save as in removeAllFromParent, for the single-panel removal path.
        AuthInfo.setAccounts(mLs)
    }

}
