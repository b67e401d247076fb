package cn.seldenia.legend.htool.helpers;

import android.content.Context;
import android.text.TextUtils;

import cn.seldenia.legend.htool.htool_model.AuthInfo;

import java.util.UUID;

public class DeviceUtil {
    /**
     * One id per install: made on the first call and kept through AuthInfo.
     */
    public static String getUUID(Context ctx) {
        String uuid = AuthInfo.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AuthInfo.setUuid(uuid);
        }
        return uuid;
    }
}
