/*
 * Holds one system message parsed by Gson, with each field read from the JSON key of the same
 * name.
 */
package cn.seldenia.legend.ritual_pack.sub_page.profile.sys_msg

import com.google.gson.annotations.SerializedName

data class SysMsgBean(
    @SerializedName("title")
    val title: String,
    @SerializedName("avatarImages")
    val avatarImages: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("content")
    val content: String,
)
