/* Replacement for the app's backend (a server that can't be had here): a JDK HttpServer on this machine, its data in data.json beside it. */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class BackendServer(private val dir: File = File("stubs/server")) {
    val data: JsonObject = JsonParser.parseString(File(dir, "data.json").readText()).asJsonObject
    private val tokens = HashSet<String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun params(text: String?) = text.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path.removePrefix("/")
        if (path.startsWith("files/")) {
            val file = File(dir, path.removePrefix("files/"))
            if (!file.isFile) return it.sendResponseHeaders(404, -1)
            it.sendResponseHeaders(200, file.length())
            file.inputStream().use { input -> input.copyTo(it.responseBody) }
            return
        }
        val query = params(it.requestURI.rawQuery) + params(it.requestBody.reader().readText())
        var code = 0
        var msg = "success"
        val result: Any? = when (path) {
            "common/validateToken" -> if (query["token"] in tokens) mapOf("token" to query["token"]) else {
                code = 401; msg = "登录已失效,请重新登录"; null
            }
            "app/login" -> if (query["openid"].isNullOrEmpty()) {
                code = 400; msg = "缺少openid"; null
            } else mapOf("token" to UUID.randomUUID().toString().also { token -> tokens.add(token) })
            "app/getVersionInfo" -> data["version"].asJsonObject.let { latest ->
                if (query["versionCode"]!!.toInt() >= latest["versionCode"].asInt) mapOf("type" to 0) else latest
            }
            "app/getAPPBottomNav" -> data["tabs"]
            "app/getProtocol" -> data["protocol"]
            "classInteract/getMpData" -> data["qrCodes"].asJsonObject[query["interactId"]] ?: run {
                code = 404; msg = "互动不存在"; null
            }
            else -> return it.sendResponseHeaders(404, -1)
        }
        val body = Gson().toJson(mapOf("code" to code, "msg" to msg, "data" to result))
            .replace("{host}", url).toByteArray()
        it.sendResponseHeaders(200, body.size.toLong())
        it.responseBody.write(body)
    }
}
