package cn.seldenia.legend.helpers

import cn.seldenia.legend.htool.helpers.KKPreference

object KKUtil {
    private const val CLASH_KEY = "loong_clash_info"

    /** The crash text kept by KKCrashUtils, "" when none. */
    @JvmStatic
    fun getClashInfo(): String? = KKPreference.getInstance().getCustomAppProfile(CLASH_KEY)

    @JvmStatic
    fun saveClash(s: String) {
        KKPreference.getInstance().addCustomAppProfile(CLASH_KEY, s)
    }
}
