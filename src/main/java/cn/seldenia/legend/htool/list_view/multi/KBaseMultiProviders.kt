package cn.seldenia.legend.htool.list_view.multi

/**
 * The item providers a [KBaseMultiAdapter] registers.
 */
interface KBaseMultiProviders<T, P> {
    fun listItemProvider(): Iterable<P>
}
