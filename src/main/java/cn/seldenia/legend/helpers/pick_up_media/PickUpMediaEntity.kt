package cn.seldenia.legend.helpers.pick_up_media

/**
 * A picked file, copied into the cache. The same picked file gives the same path, so equal entities.
 */
data class PickUpMediaEntity(val path: String)
