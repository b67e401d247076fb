/*
 * Describes one service entry read by Gson. isMessage is a string flag that isOnMessage tests and
 * resetMessage clears in place, so the same instance reports the change.
 */
package cn.seldenia.legend.ritual_pack.sub_page.service

import com.google.gson.annotations.SerializedName

data class GiftFloatServiceItemList(
    @SerializedName("id")
    val id: String,
    @SerializedName("images")
    val images: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("isMessage")
    var isMessage:String) {
    /**
     * Any value other than the string "0" counts as set.
     */
    fun isOnMessage() = isMessage != "0"
    fun resetMessage() {
        isMessage =  "0"
    }
    /**
     * Named id values for the service entries.
     */
    companion object {
        const val ON_LINE_ID = "1"
        const val ISSUE_ID = "2"
        const val Line_ID = "3"
        const val Email_ID = "4"
        const val WE_CHAT_ID = "5"
    }
}
