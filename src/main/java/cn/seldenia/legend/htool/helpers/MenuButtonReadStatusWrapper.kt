/*
 * A Gson wrapper whose toMap maps each id string to its isMessage string. A null list gives an
 * empty map, and for duplicate ids the last entry wins.
 */
package cn.seldenia.legend.htool.helpers

import com.google.gson.annotations.SerializedName

data class MenuButtonReadStatusWrapper(
    @SerializedName("list")
    var list: List<MenuButtonReadStatus>? = null
) {
    fun toMap(): Map<String,String> {
        return (list ?: listOf()).associate { it.id.toString() to it.isMessage.toString() }
    }
}
