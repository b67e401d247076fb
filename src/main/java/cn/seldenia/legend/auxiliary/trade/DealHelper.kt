/*
 * Holds one pay version string for the whole process. The instance is created lazily on the first
 * getInstance call; the value starts null and only onPayIngVersion changes it.
 */
package cn.seldenia.legend.auxiliary.trade

class DealHelper private constructor() {
    /** The pay version from "/config" (googlePayNews). */
    var payVersion: String? = null
        private set

    fun onPayIngVersion(v: String?) {
        payVersion = v
    }

    companion object {
        private val mInstance by lazy { DealHelper() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
