/*
 * Holds one Gson-deserialized name/token pair that maps an analytics event name to an Adjust event
 * token.
 */
package cn.seldenia.legend.auxiliary.af_support

import com.google.gson.annotations.SerializedName

data class AdjustTokenBean(
    @SerializedName("name")
    val name:String,
    @SerializedName("token")
    val token:String
) {
    override fun toString(): String {
        return "AdjustTokenBean(name='$name', token='$token')"
    }
}
