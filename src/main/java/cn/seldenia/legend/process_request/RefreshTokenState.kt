/*
 * Lazily created singleton. toRefreshToken starts true, so a logged-in user's first refreshToken
 * call requests a new token, and isRefreshToken starts false until a refresh succeeds.
 */
package cn.seldenia.legend.process_request

/**
 * Shared token refresh state used by the startup requests.
 */
internal class RefreshTokenState private constructor() {
    companion object {
        private var instance: RefreshTokenState? = null

        val ins: RefreshTokenState
            get() {
                if (instance != null)
                    return instance as RefreshTokenState
                return RefreshTokenState().also { instance = it }
            }
    }

    var isRefreshToken = false
    var toRefreshToken = true

}
