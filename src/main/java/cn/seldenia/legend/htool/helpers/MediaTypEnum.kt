/*
 * Tags media as either GIF or NORMAL.
 */
package cn.seldenia.legend.htool.helpers

enum class MediaTypEnum {
    GIF, NORMAL
}
