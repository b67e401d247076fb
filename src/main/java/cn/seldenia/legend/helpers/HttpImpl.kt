package cn.seldenia.legend.helpers

import android.os.Build

class HttpImpl private constructor() {
    /** Whether the device looks like an emulator, from its build fingerprint and model. */
    val isEmulator: Boolean
        get() = Build.FINGERPRINT.contains("generic") || Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")

    companion object {
        private val mInstance by lazy { HttpImpl() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
