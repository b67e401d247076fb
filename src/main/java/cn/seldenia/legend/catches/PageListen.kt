package cn.seldenia.legend.catches

/**
 * Started by LoongBall.initvs. Each page binds its own PageHookImpl (KBaseActivity), so nothing
 * needs registering here.
 */
object PageListen {
    fun get() = this

    fun initialize() {}
}
