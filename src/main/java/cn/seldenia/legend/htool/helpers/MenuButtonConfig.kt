/*
 * A Gson-mapped menu button with an id and an isHide flag. isOnHide is true only when isHide
 * equals 1, so the default -1 gives false.
 */
package cn.seldenia.legend.htool.helpers

import com.google.gson.annotations.SerializedName

data class MenuButtonConfig(
    @SerializedName("id")
    var id: Int,
    @SerializedName("isHide")
    var isHide: Int = -1
) {
    val isOnHide: Boolean
        get() = this.isHide == 1

    companion object {
        const val gif_bag = 1
        const val server = 2
        const val Charged = 3
        const val profile = 4
        const val squarer = 100
    }
}
