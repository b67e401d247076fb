package cn.seldenia.legend.updata

/**
 * What LoongBall.updateEvent() hands to the game; it offers no calls yet.
 */
class VerReqProxy private constructor() {
    companion object {
        private val mInstance by lazy { VerReqProxy() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
