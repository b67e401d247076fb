/*
 * Holds a parsed service page: a banner string, the service entries, and an optional banner list
 * that is null when the JSON has no bannerList key.
 */
package cn.seldenia.legend.ritual_pack.sub_page.service

import com.google.gson.annotations.SerializedName

data class GiftFloatServiceList(
    @SerializedName("banner")
    val banner: String,
    @SerializedName("list")
    val list: MutableList<GiftFloatServiceItemList>,
    @SerializedName("bannerList")
    val bannerLs: MutableList<ServiceBannerModel> ?= null)
