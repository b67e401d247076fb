package cn.seldenia.legend.htool.helpers.callback

/**
 * Callbacks by key; adding under a key replaces the one before.
 */
class CallbackManager private constructor() {
    private val mCallbacks = HashMap<String, IGlobalCallback>()

    fun addCallback(key: String, callback: IGlobalCallback) {
        mCallbacks[key] = callback
    }

    fun getCallback(key: String): IGlobalCallback? = mCallbacks[key]

    companion object {
        private val mInstance by lazy { CallbackManager() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
