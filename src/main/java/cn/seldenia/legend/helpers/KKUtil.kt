/*
 * Stores and reads one crash text under a fixed preference key; each save overwrites the one
 * before.
 */
package cn.seldenia.legend.helpers

import cn.seldenia.legend.htool.helpers.KKPreference

object KKUtil {
    private const val CRASH_KEY = "loong_clash_info"

    /** The crash text kept by KKCrashUtils, "" when none. */
    @JvmStatic
    fun getCrashInfo(): String? = KKPreference.getInstance().getCustomAppProfile(CRASH_KEY)

    @JvmStatic
    fun saveCrash(s: String) {
        KKPreference.getInstance().addCustomAppProfile(CRASH_KEY, s)
    }
}
