/*
 * Describes a service banner and opens its target. toWeb builds a request URL from url, adds every
 * serialized field of the banner as a parameter, and then opens the result according to type.
 */
package cn.seldenia.legend.ritual_pack.sub_page.service

import android.content.Context

import cn.seldenia.legend.helpers.WebHelper

import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.ext.getReq
import com.google.gson.annotations.SerializedName

data class ServiceBannerModel(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("url") val url: String,
    @SerializedName("images") val images: String,
    @SerializedName("packageName") val packageName: String

) {
    companion object {
        private const val TAG = "ServiceBean"
        /**
         * These are the type values. toWeb acts only on web and webview.
         */
        const val web = "web"
        const val web_view = "webview"
        const val app = "app"
    }

    @Suppress("UNCHECKED_CAST")
    fun toMap(): Map<String, Any>{
        // The JSON round trip uses the serialized names as map keys, and Gson reads the Int id
        // back as a Double.
        return GsonUtils.fromJson(GsonUtils.toJson(this), Map::class.java) as Map<String, Any>
    }

    fun toWeb(context: Context){
        val requestUrl = getReq(url).addParams(this.toMap()).webUrl()
        // A web type goes to WebHelper.openBrowser and a webview type goes to WebHelper.toWeb. Any
        // other type opens nothing, even though the URL has already been built.
        if (type == web) {
            WebHelper.openBrowser(context, requestUrl)
        } else if (type == web_view) {
            WebHelper.toWeb(context, requestUrl)
        }
    }
}
