/*
 * Two static reads of the running app's own manifest data; only gameVersion guards against a null
 * result.
 */
package cn.seldenia.legend.htool.helpers;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;

public class AppInfo {
    /**
     * The manifest's "gameChannel" meta-data.
     */
    public static String gameChanel() {
        return MetaDataUtils.getMetaDataInApp("gameChannel");
    }

    /**
     * The app's versionName, or "".
     */
    public static String gameVersion() {
        String version = AppUtils.getAppVersionName();
        return version == null ? "" : version;
    }
}
