/*
 * One eager instance collects settings through chained with-setters that return itself, and
 * configure() then sets the flag that isReady reports. The manifest values are read again on each
 * call rather than cached. Request settings and server answers live only in memory and are lost
 * with the process. The first-launch flag alone goes through KKPreference, so KKPreference.init
 * must have run before that flag is read or written.
 */
package cn.seldenia.legend.htool.htool_holder;

import cn.seldenia.legend.htool.helpers.GameConfigBean;
import cn.seldenia.legend.htool.helpers.JueParamDecrypt;
import cn.seldenia.legend.htool.helpers.KKPreference;
import cn.seldenia.legend.htool.helpers.MenuButtonReadStatusWrapper;
import cn.seldenia.legend.htool.htool_model.GameApiModel;

import com.blankj.utilcode.util.MetaDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;

/**
 * The SDK's settings: the game's id, key and server host from the manifest's meta-data
 * ("gameId", "gameKey", "gameHost"), what LoongBall.init gives before configure(), and the
 * stored answers of /api, /config and /menuRed.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    /**
     * Preference key for the first-launch flag; its stored value is either "" or "0".
     */
    private static final String FIRST_LAUNCHED = "firstLaunched";

    /**
     * Interceptors only accumulate: each withInterceptors call appends, nothing here removes them,
     * and getInterceptors returns this same live list.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private int loadingLayoutId;
    private int requestWaitingMsgId;
    private JueParamDecrypt gameParamDecrypt;
    private boolean ready;
    private boolean reFreshTokenOver;
    private GameApiModel gameApiUrl;
    private GameConfigBean gameBackground;
    private MenuButtonReadStatusWrapper gameMsgRead;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return MetaDataUtils.getMetaDataInApp("gameId");
    }

    public String getGameKey() {
        return MetaDataUtils.getMetaDataInApp("gameKey");
    }

    /**
     * The server host joined with a path, e.g. "/api" gives "http://localhost:18089/api".
     */
    public String urlWrapper(String path) {
        // Plain concatenation with no slash added, so the path must bring its own leading "/".
        return MetaDataUtils.getMetaDataInApp("gameHost") + path;
    }

    public ConfigHolder withInterceptors(Interceptor... list) {
        // Appends in the order given; a call with no arguments changes nothing.
        interceptors.addAll(Arrays.asList(list));
        return this;
    }

    /**
     * Callers get the list itself, not a copy, so any change they make is seen by every later
     * reader.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public ConfigHolder withLoadingLayoutId(int id) {
        loadingLayoutId = id;
        return this;
    }

    public int getLoadingLayoutId() {
        return loadingLayoutId;
    }

    public ConfigHolder withRequestWaitingMsgId(int id) {
        requestWaitingMsgId = id;
        return this;
    }

    public int getRequestWaitingMsgId() {
        return requestWaitingMsgId;
    }

    public ConfigHolder setGameParamDecrypt(JueParamDecrypt decrypt) {
        gameParamDecrypt = decrypt;
        return this;
    }

    public JueParamDecrypt getGameParamDecrypt() {
        return gameParamDecrypt;
    }

    /**
     * Closes the chain: the settings above are in force and requests may start.
     */
    public void configure() {
        // Only sets the flag; it does not check which of the settings above were given.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public ConfigHolder withReFreshTokenOver(boolean over) {
        reFreshTokenOver = over;
        return this;
    }

    /**
     * True until the agreement is accepted once; kept across launches.
     */
    public boolean isFirstLaunched() {
        // Any stored value other than "0" counts as a first launch, including the "" returned for
        // a missing key; e.g. a fresh install reads "" and gets true.
        return !"0".equals(KKPreference.getInstance().getCustomAppProfile(FIRST_LAUNCHED));
    }

    public void setFirstLaunched(boolean firstLaunched) {
        // true stores "" instead of removing the key, which reads back the same as a missing key.
        KKPreference.getInstance().addCustomAppProfile(FIRST_LAUNCHED, firstLaunched ? "" : "0");
    }

    public ConfigHolder withGameApiUrl(GameApiModel model) {
        // Replaces any earlier answer; passing null clears it, and getGameApiUrl then returns
        // null.
        gameApiUrl = model;
        return this;
    }

    public GameApiModel getGameApiUrl() {
        return gameApiUrl;
    }

    public ConfigHolder withGameBackground(GameConfigBean bean) {
        // Holds the /config answer: the pay version and both background images.
        gameBackground = bean;
        return this;
    }

    public GameConfigBean getGameBackground() {
        return gameBackground;
    }

    public ConfigHolder withGameMsgRead(MenuButtonReadStatusWrapper wrapper) {
        // Replaces the whole read-status answer; it is not merged with the previous one.
        gameMsgRead = wrapper;
        return this;
    }

    public MenuButtonReadStatusWrapper getGameMsgRead() {
        return gameMsgRead;
    }
}
