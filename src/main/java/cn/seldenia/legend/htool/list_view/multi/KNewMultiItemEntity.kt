package cn.seldenia.legend.htool.list_view.multi

/**
 * An item of a multi-type list; [itemType] picks the provider that renders it.
 */
interface KNewMultiItemEntity {
    val itemType: Int
}
