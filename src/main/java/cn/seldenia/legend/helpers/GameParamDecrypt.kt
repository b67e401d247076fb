/*
 * Builds the request body for game API calls, and the key strings that the parent decrypter asks
 * for. onEncrypt collects device, account, game and role fields together with the caller's
 * parameters into one sorted map, then signs the concatenated values. It then removes three fields
 * and turns the rest into JSON, encrypted with keys derived from the game id and game key. The
 * result holds only game, sign and data.
 */
package cn.seldenia.legend.helpers

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import cn.seldenia.legend.htool.helpers.ApiCrypter
import cn.seldenia.legend.htool.helpers.AppInfo
import cn.seldenia.legend.htool.helpers.DeviceUtil
import cn.seldenia.legend.htool.helpers.JueParamDecrypt
import cn.seldenia.legend.htool.helpers.MD5Util
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.typer.GamePartDelegate
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.example.game.network.ext.AppGlobals
import com.google.gson.Gson
import java.util.TreeMap
import java.util.WeakHashMap

class GameParamDecrypt : JueParamDecrypt() {
    companion object {
        private const val TAG = "GameParamDecrypt"
    }
    /**
     * Appends to the game id a scrambled run of 2 to 8 characters taken from getSource(), with tag
     * placed at a random position, followed by that position as a single digit.
     */
    override fun generateKey(tag: String): String {
        return StringBuilder(LoongBall.getConfigurator().getGameId()).apply {
            val length = (2..8).random()
            // subList needs getSource() to yield at least as many characters as length, which can
            // be up to 8.
            val source = getSource().map { it.toString() }.shuffled().subList(0, length).joinToString("").reversed()
            val index = (0 until length).random()
            val up = source.map { it.toString() }.toMutableList()
            up[index] = tag
            // Example: with length 3, chars "abc" and index 1, source is "cba", up becomes c, tag,
            // a, and for a one-character tag X the result is gameId + "aXc1".
            append(up.joinToString("").reversed()).append(index)
        }.toString()
    }

    override fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> {

        val gson = Gson()
        val newParam: MutableMap<String, Any> = mutableMapOf()
        newParam.putAll(param)

        // Gives a value from 0 to 9, which is sent as rand and also picks the key order below.
        val random = (Math.random() * 10).toInt()
        // key order depends on the parity of the random value
        val compareString: (String?, String?) -> Int = { o1, o2 ->
            val a = o1 ?: ""
            val b = o2 ?: ""
            if (random % 2 == 0) {
                a.compareTo(b)
            } else {
                b.compareTo(a)
            }
        }
        // Null keys compare as empty strings. An even rand sorts keys ascending and an odd rand
        // sorts them descending.
        val signParams = TreeMap<String, String>(Comparator { o1, o2 -> compareString(o1, o2) })
        if (LoongBall.userEvent().isLogOut) {
            signParams["idfaOnly"] = DeviceUtil.getUUID(LoongBall.getContext())
            signParams["is_tourist"] = "1"
        }
        signParams["rand"] = random.toString()
        signParams["aps"] = AppInfo.gameChanel()// 游戏渠道
        signParams["device"] = DeviceUtil.getUUID(AppGlobals.getContext())// 设备号
        signParams["idfa"] = DeviceUtils.getUniqueDeviceId()
        // onlyident goes into newParam, so it is copied into signParams below as well.
        if (url == "/auth" || url == "/authorize") {
            newParam["onlyident"] = DeviceUtils.getUniqueDeviceId()
        }

        signParams["game"] = LoongBall.getConfigurator().getGameId() ?: ""
        signParams["isPhone"] = if (PhoneUtils.isPhone()) "1" else "0"//true为 手机 flase  为平板
        signParams["imei"] = DeviceUtil.getUUID(AppGlobals.getContext())
        signParams["phoneModel"] = if (TextUtils.isEmpty(Build.BRAND)) "" else Build.BRAND
        signParams["model"] = if (TextUtils.isEmpty(Build.MODEL)) "" else Build.MODEL
        signParams["androidVersion"] = "" + Build.VERSION.SDK_INT
        signParams["sdkVersion"] = AppInfo.gameVersion()//游戏版本号
        signParams["key"] = LoongBall.getConfigurator().getGameKey()
        signParams["action"] = url
        signParams["language"] = LoongBall.local(LoongBall.getContext()).toString()
        signParams["encrypt"] = "1"
        signParams["uid"] = AuthInfo.getUserid()
        signParams["token"] = AuthInfo.getToken()
        // Later writes win: caller parameters replace the default fields, role info replaces both,
        // and time is always written last.
        for (entry in newParam.entries) {
            signParams[entry.key] = entry.value.toString()
        }

        for (entry in GamePartDelegate.getInstance().roleInfo().entries) {
            signParams[entry.key] = entry.value.toString()
        }
        // Unix time in whole seconds.
        signParams["time"] = "${System.currentTimeMillis() / 1000}"
        val builder = StringBuilder()
        // Values are joined in the sorted key order with no separators, so the server must use the
        // same rand parity to rebuild the string.
        signParams.values.forEach {
            builder.append(it)
        }
        val signSource: String =
            Base64.encodeToString(builder.toString().toByteArray(), Base64.DEFAULT).replace("\n", "")

        // These three fields count toward the sign but are left out of the encrypted data.
        signParams.remove("action")
        signParams.remove("key")
        signParams.remove("game")

        val data = gson.toJson(signParams)
        val dataSign = try {
            var ecData: String = ""
            val cryGameIdMd5 = MD5Util.toMd5(LoongBall.getConfigurator().getGameId())
            Log.d(TAG, "onEncrypt: mGameIdCry $cryGameIdMd5")

            // The IV is the 16 characters at positions 8 to 23 of the game id hash. If the hash is
            // 24 characters or shorter, data stays empty.
            if (cryGameIdMd5.length > 24) {
                val md5Key = MD5Util.toMd5(LoongBall.getConfigurator().getGameKey())
                val md5IvP = cryGameIdMd5.substring(8, 24)
                ecData = ApiCrypter.encrypt(data, md5Key, md5IvP)
            }
            ecData
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
        Log.d(TAG, "onEncrypt: dataSign $dataSign")
        val map: MutableMap<String, Any> = WeakHashMap()
        map.putAll(
            mapOf(
                "game" to LoongBall.getConfigurator().getGameId(),
                "sign" to MD5Util.toMd5(signSource),
                "data" to dataSign
            )
        )
        return map
    }

}
