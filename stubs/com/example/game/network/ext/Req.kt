// Stand-in for the maker's network library (com.example.game.network), not served by any registry: requests to the game's server through OkHttp.
package com.example.game.network.ext

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import com.example.game.network.callback.Failure
import com.example.game.network.callback.ResultCall
import com.example.game.network.entiy.CommonEntity
import com.example.game.network.entiy.ModulesClazz
import com.google.gson.Gson
import com.google.gson.JsonElement
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLEncoder

/** A request to this path on the game's server (ConfigHolder's host). */
fun String.post(): Req = Req(ConfigHolder.getInstance().urlWrapper(this), this)

@JvmName("postPath")
fun post(path: String): Req = path.post()

/** A request to an absolute url, for building web addresses with webUrl(). */
fun getReq(url: String): Req = Req(url, url)

private val gson = Gson()
private val main by lazy { Handler(Looper.getMainLooper()) }

/** Built on the first request with the interceptors given to ConfigHolder, so LoongBall.init comes first. */
private val client by lazy {
    OkHttpClient.Builder().apply { ConfigHolder.getInstance().getInterceptors().forEach { addInterceptor(it) } }.build()
}

class Req internal constructor(private val url: String, private val path: String) {
    private val params = LinkedHashMap<String, Any>()

    fun addParam(key: String, value: Any) = apply { params[key] = value }

    fun addParams(params: Map<String, Any>) = apply { this.params.putAll(params) }

    fun urlPath() = url

    /** The url with the parameters as its query string. */
    fun webUrl(): String = if (params.isEmpty()) url else url + (if ('?' in url) "&" else "?") +
            params.entries.joinToString("&") { "${enc(it.key)}=${enc(it.value.toString())}" }

    /**
     * Form POST. Code 200 gives success with the data parsed to clazz, or successRaw when the
     * answer has no data. With an Activity, the loading layout covers it until the answer.
     */
    fun <T> asyncObj(context: Context? = null, clazz: ModulesClazz<T>, block: ResultCall<T>.(ResultCall<T>) -> Unit) {
        send(form(), ResultCall<T>().also { it.block(it) }, (context as? Activity)?.let(::loading)) {
            gson.fromJson(it, clazz.type)
        }
    }

    fun <T> asyncObj(modelsClazz: ModulesClazz<T>, block: ResultCall<T>.(ResultCall<T>) -> Unit) =
        asyncObj(null, modelsClazz, block)

    /** Form POST. Code 200 gives successRaw with the whole body. Without a Context nothing is shown while waiting. */
    fun asyncJsonString(showLoading: Boolean, block: ResultCall<String>.(ResultCall<String>) -> Unit) {
        send(form(), ResultCall<String>().also { it.block(it) }, null, null)
    }

    /** Multipart POST of the files (part "file") and the parameters. success gets the data as a String. */
    fun upload(files: List<File>, block: ResultCall<String>.(ResultCall<String>) -> Unit) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        encrypted().forEach { (k, v) -> body.addFormDataPart(k, v.toString()) }
        files.forEach {
            body.addFormDataPart("file", it.name, RequestBody.create(MediaType.parse("application/octet-stream"), it))
        }
        send(body.build(), ResultCall<String>().also { it.block(it) }, null) {
            if (it.isJsonPrimitive) it.asString else it.toString()
        }
    }

    /** The parameters as the JueParamDecrypt given to ConfigHolder turns them, if any. */
    private fun encrypted(): Map<String, Any> =
        ConfigHolder.getInstance().getGameParamDecrypt()?.onEncrypt(path, params) ?: params

    private fun form() = FormBody.Builder().apply { encrypted().forEach { (k, v) -> add(k, v.toString()) } }.build()

    /** With data == null every code 200 goes to successRaw. */
    private fun <T> send(body: RequestBody, rc: ResultCall<T>, loader: View?, data: ((JsonElement) -> T)?) {
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = answer(loader) { rc.onCancel?.invoke() }

            override fun onResponse(call: Call, response: Response) {
                var result: () -> Unit = { rc.onCancel?.invoke() }
                try {
                    val text = response.use { it.body()!!.string() }
                    val answer = gson.fromJson(text, CommonEntity::class.java)!!
                    val d = answer.data?.takeUnless { it.isJsonNull }
                    result = when {
                        answer.code != 200 -> ({ rc.onFailure?.invoke(Failure(answer.code, answer.message)) })
                        d == null || data == null -> ({ rc.onRaw?.invoke(text) })
                        else -> data(d).let { v -> { rc.onSuccess?.invoke(v) } }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                answer(loader, result)
            }
        })
    }
}

private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

private fun answer(loader: View?, result: () -> Unit) {
    main.post {
        (loader?.parent as? ViewGroup)?.removeView(loader)
        result()
    }
}

private fun loading(a: Activity): View {
    val config = ConfigHolder.getInstance()
    val parent = a.findViewById<ViewGroup>(android.R.id.content)
    return LayoutInflater.from(a).inflate(config.getLoadingLayoutId(), parent, false).also {
        it.findViewById<TextView>(R.id.mLoaderText).setText(config.getRequestWaitingMsgId())
        parent.addView(it)
    }
}
