package cn.seldenia.legend.ritual_pack.sub_page.service.sub_page.my_issue_history

import com.google.gson.annotations.SerializedName

/**
 * One issue of the player; the answer's "list" key holds one page of them.
 */
data class MyHistoryBean(
    @SerializedName("content")
    val content: String?,
    @SerializedName("date")
    val date: String?,
)

data class MyHistoryBeanFrame(
    @SerializedName("list")
    val list: MutableList<MyHistoryBean>,
)
