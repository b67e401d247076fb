package cn.seldenia.legend.exchange.proxy

/**
 * What LoongBall.onPaying() hands to the game; it offers no calls yet.
 */
class PaymentProxy private constructor() {
    companion object {
        private val mInstance by lazy { PaymentProxy() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
