/*
 * Sends JSON requests to the app API over OkHttp and turns the replies into JSONObject or
 * AppConfig values. Each public method builds its URL from a base returned by normalizeBase. It
 * then calls post or get, and both of those hand the request to execute. Calls block the current
 * thread. The token goes in the X-App-Token header; activate sends none and returns the token that
 * later calls need.
 */
package com.welberen.app

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object ApiClient {

    private val http = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val jsonType = "application/json; charset=utf-8".toMediaType()
    private val gson = Gson()

    /** 将用户输入补全为完整的 app API 基地址。 */
    fun normalizeBase(raw: String): String {
        var url = raw.trim().trimEnd('/')
        if (url.isEmpty()) return ""
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://$url"
        // A base that already ends in /api/app is kept as is, so normalizing it twice gives the
        // same result.
        if (!url.endsWith("/api/app")) url = "$url/api/app"
        return url
    }

    /** 激活设备，返回 (token, 配置)。 */
    fun activate(baseUrl: String, body: JSONObject): Pair<String, AppConfig> {
        val resp = post("$baseUrl/activate", body, null)
        val token = resp.optString("token")
        if (token.isBlank()) throw ApiException("激活没有返回凭证")
        // If "config" is missing, getJSONObject throws a JSONException, not an ApiException.
        val config = gson.fromJson(resp.getJSONObject("config").toString(), AppConfig::class.java)
        return token to config
    }

    /** 修改访问密码。 */
    fun changePassword(baseUrl: String, token: String, password: String) {
        post("$baseUrl/password", JSONObject().put("password", password), token)
    }

    /** 将号码列表同步到云端。 */
    fun syncNumbers(baseUrl: String, token: String, numbers: JSONArray) {
        post("$baseUrl/numbers", JSONObject().put("numbers", numbers), token)
    }

    /** 拉取最新配置。 */
    fun fetchConfig(baseUrl: String, token: String): AppConfig =
        gson.fromJson(get("$baseUrl/config", token).toString(), AppConfig::class.java)

    /** 上报拨打记录。 */
    fun reportDials(baseUrl: String, token: String, body: JSONObject) {
        post("$baseUrl/dials", body, token)
    }

    /** 上报异常码，detail 为空时不附带。 */
    fun reportError(baseUrl: String, token: String, code: String, detail: String?) {
        val body = JSONObject().put("code", code)
        if (!detail.isNullOrBlank()) body.put("detail", detail)
        post("$baseUrl/errors", body, token)
    }

    private fun get(url: String, token: String): JSONObject =
        execute(Request.Builder().url(url).header("X-App-Token", token).get().build())

    private fun post(url: String, body: JSONObject, token: String?): JSONObject {
        val request = Request.Builder()
            .url(url)
            .post(body.toString().toRequestBody(jsonType))
        // A null or blank token sends no header at all, which is how activate reaches the server
        // without a token.
        if (!token.isNullOrBlank()) request.header("X-App-Token", token)
        return execute(request.build())
    }

    private fun execute(request: Request): JSONObject {
        val response = try {
            http.newCall(request).execute()
        } catch (e: Exception) {
            // Any failure before a response arrives, such as a timeout or an unknown host, becomes
            // this same message, and the cause is dropped.
            throw ApiException("系统暂时无法连接，请稍后再试")
        }
        response.use {
            val text = it.body?.string().orEmpty()
            if (!it.isSuccessful) {
                // If the error body is not JSON or has no message, the text falls back to the
                // status code, for example "请求失败（500）".
                val message = runCatching { JSONObject(text).optString("message") }.getOrNull()
                throw ApiException(if (message.isNullOrBlank()) "请求失败（${it.code}）" else message)
            }
            // An empty successful body becomes an empty object; text that is not JSON throws a
            // JSONException.
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }
    }
}
