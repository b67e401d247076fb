/*
 * A Gson-mapped pair of a menu button id and an integer isMessage value.
 */
package cn.seldenia.legend.htool.helpers

import com.google.gson.annotations.SerializedName

data class MenuButtonReadStatus(
    @SerializedName("id")
    var id:Int,
    @SerializedName("isMessage")
    var isMessage: Int
)
