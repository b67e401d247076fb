package cn.seldenia.legend.htool.helpers

/**
 * The answer of /config: the pay version and the game's and the SDK's background images.
 */
data class GameConfigBean(
    val googlePayNews: String? = null,
    val gameBackground: String? = null,
    val sdkBackGround: String? = null,
)
