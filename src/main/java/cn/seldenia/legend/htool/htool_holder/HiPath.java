/*
 * Holds the relative endpoint and page paths for the client and builds full addresses for the
 * policy, registration-protocol and service pages. Each builder passes a path constant to
 * ConfigHolder's urlWrapper, then appends a query string whose game parameter is ConfigHolder's
 * current game id. policyIdeal and serviceIdeal share the same query-building steps and let caller
 * parameters override the game id.
 */
package cn.seldenia.legend.htool.htool_holder;

import java.util.HashMap;
import java.util.Map;

public class HiPath {


    public static final String LOGIN = "/login";
    public static final String AUTH = "/auth";
    public static final String SYSTEM_MESSAGE_LIST = "/systemMessageList";
    public static final String TRANSFER_PAY_LIST = "/transferPayList";
    public static final String PAY_RATE = "/payRate";
    public static final String VOUCHERS_LIST = "/vouchersList";
    public static final String register = "/register";
    public static final String BIND = "/bind";
    public static final String TOKEN = "/token";
    public static final String API_NEW = "/apiNew";
    public static final String API = "/api";
    public static final String IMAGES_UPLOAD = "/imagesUpload";
    public static final String edit_Account = "/editAccount";
    public static final String USER_MAIN_CENTER = "/userMainCenter";
    public static final String config = "/config";
    /**
     * This page and the next two are the ones the builders below turn into full addresses: POLICY
     * for policyIdeal, REGISTER_PROTOCOL for registerProtocol and SERVICE for serviceIdeal.
     */
    public static final String POLICY = "/policy.html";
    public static final String REGISTER_PROTOCOL = "/registerProtocol.html";
    public static final String SERVICE = "/service.html";

    public static final String WEBSITE = "/website";
    public static final String LOGIN_THIRD = "/loginthird";
    public static final String TOURIST = "/tourist";
    public static final String PACKAGE_GAME_BANNER = "/packageGameBanner";
    public static final String CARD = "/card";
    public static final String MENU_READ = "/menuRed";
    public static final String SMS = "/sms";
    public static final String MOBILE = "/mobile";
    /**
     * Has the same value as BIND, so both names produce the same request path.
     */
    public static final String MOBILE_BIND = "/bind";
    public static final String kkgetma = "/kkgetma";
    public static final String RESETS = "/resets";
    public static final String ROLE = "/role";
    public static final String GIFT = "/gift";
    public static final String GIFT_PACKAGE = "/package";
    public static final String SERVICE_LIST = "/serviceMainList";
    /**
     * These three order-callback paths differ only in their first segment.
     */
    public static final String callback_v1 = "/callback/gopay/type/orders.html";
    public static final String callback_v2 = "/callbacks/gopay/type/orders.html";
    public static final String callback_new = "/callbacknew/gopay/type/orders.html";
    public static final String ACCOUNT_THIRD = "/accountThird";
    public static final String error = "/error";
    public static final String USER_DELETE = "/userDelete";
    public static final String ACCESS = "/access";
    public static final String SERVICE_WORK_ORDER_ADD = "/serviceWorkOrderAdd";
    public static final String SERVICE_WORK_ORDER_LIST = "/serviceWorkOrderList";
    public static final String SERVICE_WORK_ORDER_CHAT_INFO = "/serviceWorkOrderChatInfo";
    public static final String SERVICE_WORK_ORDER_CHAT_STATE = "/serviceWorkOrderChatState";
    public static final String SERVICE_WORK_ORDER_CHAT_ADD = "/serviceWorkOrderChatAdd";
    public static final String SERVICE_WORK_ORDER_CHAT_LIST_HISTORY = "/serviceWorkOrderChatListPre";
    public static final String SERVICE_WORK_ORDER_CHAT_LIST = "/serviceWorkOrderChatListNext";
    public static final String SERVICE_QUESTION_SEARCH = "/serviceQuestionSearch";
    public static final String SERVICE_QUESTION_INFO_OPERATE = "/serviceQuestionInfoOperate";
    public static final String SERVICE_QUESTION_INFO = "/serviceQuestionInfo";
    public static final String QUESTION_LIST = "/serviceQuestionList";
    public static final String EDIT_PWD = "/editPwd";
    public static final String EDIT_PWD_INFO = "/editPwdInfo";
    public static final String EVALUATE_INDEX = "/evaluate/index";
    public static final String EVALUATE_INDEX_HTML = "/evaluate/index.html";
    /**
     * Already ends with '?', so query parameters can follow it directly, unlike CONVERSION_HTML.
     */
    public static final String CONVERSION = "/conversion?";
    public static final String CONVERSION_HTML = "/conversion.html";
    public static final String PAYMENTS = "/payments";
    public static final String PAY_MAIN = "/payMain";
    public static final String PAY_ADD = "/payAddNew";
    public static final String PAYING_TO_ORDER = "/pay";
    public static final String PAY_ORDER = "/pay/order";
    public static final String AUTHORIZE = "/authorize";
    public static final String ACCOUNT_LIST = "/accountList";


    /**
     * Wraps a language code in a new, mutable one-entry map under the key language, a shape that
     * policyIdeal and serviceIdeal accept as their params.
     */
    public static Map<String, String> language(String language) {

        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        return params;
    }


    /**
     * 隐私协议地址格式为: {主机}/policy.html?game={游戏id}&param={其它参数}
     */

    public static String policyIdeal(Map<String, String> params) {
        // game is put first, so a game key in params overwrites it when putAll runs.
        HashMap<String, String> pars = new HashMap<>();
        pars.put("game", ConfigHolder.getInstance().getGameId());
        pars.putAll(params);

        StringBuilder stringBuilder = new StringBuilder();
        // HashMap iteration order is unspecified, so the parameters can appear in any order; for
        // example, game id 7 with {language=en} gives either game=7&language=en& or
        // language=en&game=7&.
        for (Map.Entry<String, String> par : pars.entrySet()) {
            stringBuilder.append(par.getKey()).append("=").append(par.getValue()).append("&");

        }
        // The map always holds game, so the builder is never empty here; the check only guards
        // deleteCharAt, which removes the trailing ampersand that the loop leaves behind.
        if (!stringBuilder.toString().isEmpty()) {
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("&"));
        }
        // For the example, this returns the wrapped policy path, then '?', then game=7&language=en
        // in either order; a null value is written as the text null.
        return ConfigHolder.getInstance().urlWrapper(POLICY) + "?" + stringBuilder;
    }

    /**
     * 注册协议地址格式为: {主机}/registerProtocol.html?game={游戏id}
     */
    public static String registerProtocol() {

        // Unlike the other two builders, this one takes no extra parameters; the game id is
        // concatenated as it is, so a null id yields game=null.
        return ConfigHolder.getInstance().urlWrapper(REGISTER_PROTOCOL) + "?game=" + ConfigHolder.getInstance().getGameId();
    }

    /**
     * 客服地址格式为: {主机}/service.html?game={游戏id}&param={其它参数}
     */
    public static String serviceIdeal(Map<String, String> params) {
        // Same steps as policyIdeal, with only the base page differing, so a change to the query
        // format has to be made in both.
        HashMap<String, String> pars = new HashMap<>();
        pars.put("game", ConfigHolder.getInstance().getGameId());
        pars.putAll(params);

        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> par : pars.entrySet()) {
            stringBuilder.append(par.getKey()).append("=").append(par.getValue()).append("&");

        }
        if (!stringBuilder.toString().isEmpty()) {
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("&"));
        }
        return ConfigHolder.getInstance().urlWrapper(SERVICE) + "?" + stringBuilder;
    }


}
