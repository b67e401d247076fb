package cn.seldenia.legend.htool.htool_model

/**
 * The answer of /api. protocol is the agreement shown before the first login.
 */
data class GameApiModel(val protocol: String? = null)
