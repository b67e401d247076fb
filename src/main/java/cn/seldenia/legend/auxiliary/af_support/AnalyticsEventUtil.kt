/*
 * Reports game analytics events to both Firebase Analytics and Adjust. Each public event method
 * builds a Firebase bundle and an Adjust event. The Adjust event's token is looked up by event
 * name in a list supplied through addAdjustGameAppEventList, and an unmatched name yields an empty
 * token. The class is a lazily created singleton reached through getInstance. Its Firebase
 * instance comes from LoongBall's context at construction, so that context must exist before the
 * first getInstance call. The token list should be loaded before events are sent, because lookups
 * read it at send time.
 */
package cn.seldenia.legend.auxiliary.af_support

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import cn.seldenia.legend.loong_ball.LoongBall
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.blankj.utilcode.util.DeviceUtils
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsEventUtil {
    /**
     * Obtained once, when the singleton is constructed.
     */
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoongBall.getContext())
    /**
     * Name-to-token table that addAdjustGameAppEventList replaces and the token lookups search.
     */
    private val mAdjustEvenTokenList = mutableListOf<AdjustTokenBean>()
    /**
     * Any unparsable input such as "abc" or "" becomes 0.0, which recharge treats as nothing to
     * report.
     */
    private fun moneyValue(money: String): Double {
        return try {
            money.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    private fun onAdjustToken(mEventName:String):String{
        Log.d(TAG, "onAdjustToken_mEventName: $mEventName")
        Log.d(TAG, "onAdjustToken_mAdjustEvenTokenList: $mAdjustEvenTokenList")
        // The first entry whose name matches wins, so with duplicates the earlier entry is used;
        // no match gives "".
        val token = mAdjustEvenTokenList.find { it.name == mEventName }?.token ?: ""
        Log.d(TAG, "onAdjustToken_token: $token")
        return token
    }

    private fun onAdjustTokenRoleLevel(mEventName:String):String{
        Log.d(TAG, "onAdjustTokenRoleLevel_mEventName: $mEventName")
        Log.d(TAG, "onAdjustToken_mAdjustEvenTokenList: $mAdjustEvenTokenList")
        // Same lookup as onAdjustToken, logged under a different tag.
        val token = mAdjustEvenTokenList.find { it.name == mEventName }?.token ?: ""
        Log.d(TAG, "onAdjustTokenRoleLevel_token: $token")
        return token
    }


    fun platformPackageEvent(id: String) {
    }

    /**
     * 充值点击（支付确认弹窗）
     */
    fun clickPayDialog(money: String) {
        // An empty amount sends nothing to either platform.
        if (money.isEmpty()){
            return
        }
        val clickEvent = AdjustEvent(onAdjustToken(EVENT_CLICK_PURCHASE_DIALOG))
        // Joins the amount and currency, so "4.99" becomes "4.99_USD".
        clickEvent.addCallbackParameter("money_value", "${money}_$unit")
        // Passes its own event and bundle, so onLogEvent's defaults are not used; here the
        // Firebase VALUE stays the raw string.
        onLogEvent(EVENT_CLICK_PURCHASE_DIALOG, clickEvent, bundleOf(FirebaseAnalytics.Param.SUCCESS to true, FirebaseAnalytics.Param.VALUE to money))
    }

    /**
     * 冲值（结束）
     */
    fun  recharge(pid: String, money: String, payType:String) {
        val value = moneyValue(money)
        // Zero, unparsable and "0.00" amounts are skipped, while negative amounts still pass.
        if (value == 0.0) return
        val bundle = bundleOf(FirebaseAnalytics.Param.VALUE to value, FirebaseAnalytics.Param.CONTENT_TYPE to payType, FirebaseAnalytics.Param.CURRENCY to unit)
        val purchaseEvent = AdjustEvent(onAdjustToken(EVENT_PURCHASE))
        purchaseEvent.setOrderId(pid)
        // The parsed amount is reported as revenue, e.g. "9.99" becomes 9.99 USD.
        purchaseEvent.setRevenue(value, unit)
        // Adjust
        onLogEventAdjust(purchaseEvent)
        // Firebase
        onLogEventFirebase(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    /**
     * 创建角色
     */
    fun createRoleEvent() {
        // Firebase
        onLogEventFirebase(EVENT_CREATE_ROLE)
        // Adjust
        onLogEventAdjust(AdjustEvent(onAdjustToken(EVENT_CREATE_ROLE)))
    }

    fun userId(userId: String){
        // The user id is sent as the Firebase VALUE and as the Adjust callback parameter "userId".
        onLogEventFirebase(EVENT_USERID, bundleOf(FirebaseAnalytics.Param.SUCCESS to true, FirebaseAnalytics.Param.VALUE to userId))
        val event = AdjustEvent(onAdjustToken(EVENT_USERID))
        event.addCallbackParameter("userId",userId)
        onLogEventAdjust(event)
    }

    fun roleEvent(level:String) {
    }

    /**
     * 游戏登入注册
     */
    fun gameSigIn() {
        // Firebase
        onLogEventFirebase(FirebaseAnalytics.Event.SIGN_UP, bundleOf(FirebaseAnalytics.Param.SUCCESS to true))
        // Adjust
        onLogEventAdjust(AdjustEvent(onAdjustToken(FirebaseAnalytics.Event.SIGN_UP)))
    }

    /**
     * 游戏登入
     */
    fun inLogin() {
        // Firebase
        onLogEventFirebase(FirebaseAnalytics.Event.LOGIN, bundleOf(FirebaseAnalytics.Param.SUCCESS to true))
        // Adjust
        onLogEventAdjust(AdjustEvent(onAdjustToken(FirebaseAnalytics.Event.LOGIN)))
    }

    /**
     * 打开游戏
     */
    fun openFirst() {
        // Firebase
        onLogEventFirebase(EVENT_FIRST_OPEN, bundleOf(FirebaseAnalytics.Param.SUCCESS to true, FirebaseAnalytics.Param.ITEM_ID to DeviceUtils.getUniqueDeviceId()))
        // Adjust
        val adjustEvent = AdjustEvent(onAdjustToken(EVENT_FIRST_OPEN))
        // Repeated first-open reports from one device carry the same deduplication id.
        adjustEvent.setDeduplicationId(DeviceUtils.getUniqueDeviceId())
        onLogEventAdjust(adjustEvent)
    }

    fun clickFloating() {
    }

    /**
     * Sends to Adjust first and Firebase second; the default Adjust event uses the event name
     * itself as the token.
     */
    private fun onLogEvent(
        eventName: String,
        mEvent: AdjustEvent = AdjustEvent(eventName),
        mBundle: Bundle = bundleOf(FirebaseAnalytics.Param.SUCCESS to true)
    ) {
        onLogEventAdjust(mEvent)
        onLogEventFirebase(eventName, mBundle)
    }

    private fun onLogEventAdjust(adjustEvent: AdjustEvent) {
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * The default bundle only marks SUCCESS as true and is what createRoleEvent sends.
     */
    private fun onLogEventFirebase(
        eventName: String,
        mBundle: Bundle = bundleOf(FirebaseAnalytics.Param.SUCCESS to true)
    ) {
        mFirebaseAnalytics.logEvent(eventName, mBundle)
    }

    fun addAdjustGameAppEventList(list:List<AdjustTokenBean>){
        // Clearing first means each call replaces the table rather than merging into it.
        mAdjustEvenTokenList.clear()
        mAdjustEvenTokenList.addAll(list)
    }

    companion object {
        private const val TAG = "AnalyticsEventUtil"
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var mInstance: AnalyticsEventUtil? = null

        @JvmStatic
        fun getInstance(): AnalyticsEventUtil {
            if (mInstance == null) {
                mInstance = AnalyticsEventUtil()
            }
            return mInstance!!
        }

        /**
         * All of these except EVENT_PURCHASE also serve as Firebase event names, besides being
         * token-table keys.
         */
        private const val EVENT_USERID = "userid"
        private const val EVENT_CREATE_ROLE = "create_game_role"
        private const val EVENT_PURCHASE = "purchase"
        private const val EVENT_CLICK_PURCHASE_DIALOG = "click_purchase_dialog"
        private const val EVENT_FIRST_OPEN = "first_open"
        /**
         * Currency code for purchase revenue, the Firebase CURRENCY param and the click callback
         * suffix.
         */
        private const val unit = "USD"
    }
}
