package cn.seldenia.legend.htool.htool_model;

/**
 * The signed-in user in memory; AuthInfo keeps it on disk.
 */
public class AuthInfoHolder {
    private static final AuthInfoHolder INSTANCE = new AuthInfoHolder();
    private AuthUser logInUser;

    public static AuthInfoHolder getInstance() {
        return INSTANCE;
    }

    public AuthUser getLogInUser() {
        return logInUser;
    }

    public void setLogInUser(AuthUser user) {
        logInUser = user;
    }
}
