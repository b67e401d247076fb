/*
 * Wraps the page of system messages that Gson reads from the response's list key.
 */
package cn.seldenia.legend.ritual_pack.sub_page.profile.sys_msg

import com.google.gson.annotations.SerializedName

data class SysMsgBeanFrame(
    @SerializedName("list")
    val list: MutableList<SysMsgBean>,
)
