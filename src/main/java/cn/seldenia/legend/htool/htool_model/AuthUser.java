package cn.seldenia.legend.htool.htool_model;

import java.util.List;

/**
 * A signed-in account as the server answers /login and /token; saved as JSON by AuthInfo.
 */
public class AuthUser {
    private String token;
    private String userid;
    private String user;
    private long loginTime;
    private String mLogInType;
    private String tips;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getUser() {
        return user;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLastLogInTime(long time) {
        loginTime = time;
    }

    public String getMLogInType() {
        return mLogInType;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Sorts the list in place, newest loginTime first, and returns it.
     */
    public static List<AuthUser> order(List<AuthUser> list) {
        list.sort((a, b) -> Long.compare(b.loginTime, a.loginTime));
        return list;
    }

    /**
     * The account's identity: its userid.
     */
    @Override
    public String toString() {
        return userid == null ? "" : userid;
    }
}
