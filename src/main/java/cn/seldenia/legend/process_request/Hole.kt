package cn.seldenia.legend.process_request

/**
 * Shared token refresh state used by the startup requests.
 */
internal class Hole private constructor() {
    companion object {
        private var instance: Hole? = null

        /**
         * The shared instance is created on the first read and reused afterwards.
         */
        val ins: Hole
            get() {
                if (instance != null)
                    return instance as Hole
                return Hole().also { instance = it }
            }
    }

    /**
     * toRefreshToken allows one refresh attempt, and isRefreshToken marks the token step as done.
     */
    var isRefreshToken = false
    var toRefreshToken = true

}
