/*
 * Manages the signed-in user and the list of remembered accounts, keeping the user in memory in
 * AuthInfoHolder and persisting both as JSON in KKPreference. The in-memory user is filled lazily:
 * isLoginOut, and through it getToken and getUserid, reload the user from the stored JSON when the
 * holder is empty. saveLogInUser stores the user and, for a non-null user, merges it into the
 * account list, which is saved after AuthUser.order.
 */
package cn.seldenia.legend.htool.htool_model;

import android.util.Log;

import cn.seldenia.legend.htool.helpers.KKPreference;

import com.blankj.utilcode.util.GsonUtils;

import ikidou.reflect.TypeBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AuthInfo {
    public static final String USER_OUT_OF_TOKEN = "user_out_of_token";
    public static final int REQUEST_HTTP_RESULT_CODE_400 = 400;
    private static final String LOG_IN_USER = "AuthUser";
    private static final String ACCOUNT = "account";
    private static final String UUID = "uuid";
    private static final String TAG = "AuthInfo";

    public static AuthUser getLogInUser() {
        return AuthInfoHolder.getInstance().getLogInUser();
    }

    public static String getToken() {

        // Calling isLoginOut first restores a user saved in an earlier session before the token is
        // read; getUsername skips this step and can return an empty string until something else
        // restores the user.
        if (isLoginOut()) return "";
        AuthUser logInUser = AuthInfoHolder.getInstance().getLogInUser();
        if (logInUser == null) {
            return "";
        }
        return logInUser.getToken();
    }

    public static String getUserid() {
        if (isLoginOut()) return "";
        AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
        if (user == null) {
            return "";
        }
        return user.getUserid();
    }

    public static String getUsername() {
        AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
        if (user == null) {
            return "";
        }
        return user.getUser();
    }

    public static String getUuid() {
        return KKPreference.getInstance().getCustomAppProfile(UUID);
    }

    public static boolean isLoginOut() {
        if (AuthInfoHolder.getInstance().getLogInUser() == null) {
            // This runs only when nothing is in memory; a parse failure is printed and leaves the
            // holder empty, so the method returns true.
            String logInString = KKPreference.getInstance().getCustomAppProfile(LOG_IN_USER);
            AuthUser logInUser;
            try {
                logInUser = GsonUtils.fromJson(logInString, AuthUser.class);
                AuthInfoHolder.getInstance().setLogInUser(logInUser);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AuthInfoHolder.getInstance().getLogInUser() == null;

    }

    public static void saveLogInUser(AuthUser authUser) {
        AuthInfoHolder.getInstance().setLogInUser(authUser);
        // The check comes after the holder is set, so passing null, as exitLogin does, clears the
        // stored user by writing an empty string.
        if (AuthInfoHolder.getInstance().getLogInUser() == null) {
            KKPreference.getInstance().addCustomAppProfile(LOG_IN_USER, "");
        } else {
            if (authUser != null) {
                setAccount(authUser);
            }
            String json = GsonUtils.toJson(authUser);
            KKPreference.getInstance().addCustomAppProfile(LOG_IN_USER, json);
        }
    }

    private static void setAccount(AuthUser authUser) {
        if (authUser == null) return;
        List<AuthUser> accountList = new ArrayList<>(getAccountList());
        // The login time is set before the match and the save, so the stored entry carries this
        // call's time.
        authUser.setLastLogInTime(System.currentTimeMillis());
        int index = -1;
        for (int i = 0; i < accountList.size(); i++) {
            // Entries match by their toString text, not by equals; a match replaces the old entry
            // in place, otherwise the user is appended.
            if (accountList.get(i).toString().equals(authUser.toString())) {
                index = i;
                break;
            }

        }
        if (index >= 0) {
            accountList.set(index, authUser);
        } else {
            accountList.add(authUser);
        }
        // account data holds login tokens, so only the count is logged
        Log.d(TAG, "setAccount: " + accountList.size());
        KKPreference.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(accountList)));

    }

    public static void setAccounts(List<AuthUser> authUsers) {
        // Replaces the whole stored list with a copy in AuthUser.order's order, without merging it
        // the way setAccount does.
        List<AuthUser> authUserList = new ArrayList<>(authUsers);
        KKPreference.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(authUserList)));
    }

    public static List<AuthUser> getAccountList() {

        String accountString = KKPreference.getInstance().getCustomAppProfile(ACCOUNT);
        List<AuthUser> authUserList = new ArrayList<>();
        try {
            // Builds the generic type List<AuthUser> so that Gson deserializes each element as an
            // AuthUser.
            Type type = TypeBuilder
                    .newInstance(List.class)
                    .beginSubType(AuthUser.class)
                    .endSubType()
                    .build();
            List<AuthUser> authUsers = GsonUtils.fromJson(accountString, type);
            // A missing or unparsable value leaves the result empty instead of throwing; the
            // caller always gets a new ArrayList it may modify.
            if (authUsers != null) authUserList.addAll(authUsers);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return authUserList;
    }

    public static void exitLogin() {
        AuthInfo.saveLogInUser(null);
    }

    public static void setUuid(String uuid) {
        // A null id is ignored, leaving any previously stored uuid in place.
        if (uuid == null) return;
        KKPreference.getInstance().addCustomAppProfile(UUID, uuid);
    }
}
