package cn.seldenia.legend

import android.os.Looper
import androidx.core.content.FileProvider
import cn.seldenia.legend.htool.helpers.MD5Util
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import cn.seldenia.legend.loong_ball.LoongBall
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Test support: the game's server of a test, the SDK started as a game starts it, and waiting for answers. */
object Sdk {
    fun ok(data: String?) = """{"code":200,"message":"ok","data":$data}"""

    fun fail(code: Int, message: String) = """{"code":$code,"message":"$message"}"""

    /**
     * Starts LoongBall as a game does (once per sandbox), after pointing the libraries that keep the
     * first test's Application (blankj Utils, FileProvider's roots) at this test's one.
     */
    fun init() {
        Utils.init(LoongBall.getContext())
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        LoongBall.init(LoongBall.getContext())
    }

    /** A server on the manifest's gameHost port answering each path with its body; a missing path breaks the connection. */
    fun server(answers: Map<String, String>): MockWebServer = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = answers[request.path!!.substringBefore('?')]
                    ?: return MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST)
                return MockResponse().setBody(body)
            }
        }
        start(URI(ConfigHolder.getInstance().urlWrapper("")).port)
    }

    /** Runs the main looper until cond holds, or fails after ten seconds. */
    fun await(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** The parameters a signed request carries, decrypted with the game's key and id as the server does. */
    fun params(request: RecordedRequest): Map<String, String> {
        val form = request.body.readUtf8().split('&').associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val config = ConfigHolder.getInstance()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE, SecretKeySpec(MD5Util.toMd5(config.gameKey).toByteArray(), "AES"),
            IvParameterSpec(MD5Util.toMd5(config.gameId).substring(8, 24).toByteArray())
        )
        val json = String(cipher.doFinal(Base64.getDecoder().decode(form["data"])))
        @Suppress("UNCHECKED_CAST")
        return Gson().fromJson(json, Map::class.java) as Map<String, String> + ("sign" to form["sign"]!!)
    }
}
