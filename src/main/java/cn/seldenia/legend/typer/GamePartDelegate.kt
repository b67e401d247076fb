package cn.seldenia.legend.typer

/**
 * The game's role, sent with every request (GameParamDecrypt); empty until a role is reported.
 */
class GamePartDelegate private constructor() {
    fun roleInfo(): Map<String, Any?> = emptyMap()

    companion object {
        private val mInstance by lazy { GamePartDelegate() }

        @JvmStatic
        fun getInstance() = mInstance
    }
}
