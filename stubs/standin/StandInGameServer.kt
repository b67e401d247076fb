// Plain stand-in for the game's server: answers each path the SDK posts to with fixed JSON
// {"code":200,"message":"ok","data":...}, without reading the (encrypted) parameters.
package standin

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI

object StandInGameServer {
    private const val USER =
        """{"token":"stand-in-token","userid":"10001","user":"player01","loginTime":0,"mLogInType":"","tips":""}"""
    private const val ITEM = """{"id":"%s","images":"","name":"%s","description":"%s","isMessage":"0"}"""
    private val SERVICE = """{"banner":"","list":[${ITEM.format("1", "My issues", "Issues you sent")},""" +
            """${ITEM.format("2", "New issue", "Tell us a problem")},${ITEM.format("4", "Email", "service@example.com")}],""" +
            """"bannerList":[{"id":1,"type":"web","url":"https://example.com","images":"","packageName":""}]}"""

    /** The data of each path; null data reaches the SDK as successRaw. */
    private val answers = mapOf(
        "/api" to """{"protocol":"By playing you accept the terms of service and the privacy policy."}""",
        "/config" to """{"googlePayNews":"1","gameBackground":"","sdkBackGround":""}""",
        "/error" to "null",
        "/adjustEvents" to """[{"name":"sign_up","token":"abc123"},{"name":"create_game_role","token":"def456"}]""",
        "/menuRed" to """{"list":[{"id":1,"isMessage":1}]}""",
        "/token" to USER,
        "/login" to USER,
        "/systemMessageList" to
                """{"list":[{"title":"Welcome","avatarImages":"","date":"2024-01-01","content":"Welcome to the game."}]}""",
        "/serviceMainList" to SERVICE,
        "/serviceMainListNew" to SERVICE,
        "/serviceWorkOrderList" to """{"list":[{"content":"I cannot log in","date":"2024-01-01"}]}""",
        "/serviceWorkOrderAdd" to "null",
        "/imagesUpload" to "\"https://example.com/uploads/image.png\"",
    )
    private var server: HttpServer? = null

    /** Listens on the host and port of the url, e.g. the manifest's gameHost "http://localhost:18089". */
    @JvmStatic
    fun start(host: String) {
        val uri = URI(host)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            createContext("/") { exchange ->
                exchange.requestBody.readBytes()
                val data = answers[exchange.requestURI.path]
                val body = (if (data == null) """{"code":404,"message":"unknown path","data":null}"""
                else """{"code":200,"message":"ok","data":$data}""").toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
    }
}
