// Stand-in for the app's own server, which can't be had: a small HTTP server on this machine
// (the JDK's) that answers the agreement links, the update check and feedback, each computed
// from the request.
package app.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Listens on loopback [port] (0: any free one); [latestCode]/[latestName] is the newest release. */
class AppServer(port: Int, private val latestCode: Int, private val latestName: String, private val notes: String) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val agreements = linkedMapOf(1 to "privacy", 2 to "user", 7 to "sdk-list", 8 to "detailed-list")

    /** The feedback received, oldest first. */
    val feedback = CopyOnWriteArrayList<JsonObject>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/config/protocol/list") { ex ->
            val host = ex.requestHeaders.getFirst("Host")
            reply(ex, 200, null, agreements.map { (type, name) ->
                mapOf("protocolType" to type, "protocolUrl" to "http://$host/agreement/$name.html")
            })
        }
        server.createContext("/agreement/") { ex ->
            val name = ex.requestURI.path.removePrefix("/agreement/").removeSuffix(".html")
            val body = if (name in agreements.values) "<html><body><h1>$name agreement</h1></body></html>" else ""
            send(ex, if (body.isEmpty()) 404 else 200, "text/html; charset=utf-8", body)
        }
        server.createContext("/api/app/update") { ex ->
            val installed = body(ex)?.get("versionCode")?.asInt
            when {
                installed == null -> reply(ex, 400, "versionCode missing", null)
                installed < latestCode -> reply(ex, 200, null,
                    mapOf("versionCode" to latestCode, "versionName" to latestName, "content" to notes))
                else -> reply(ex, 200, "already latest", null)
            }
        }
        server.createContext("/api/feedback") { ex ->
            val bean = body(ex)
            if (bean?.get("content")?.asString.isNullOrBlank()) {
                reply(ex, 400, "content missing", null)
            } else {
                feedback.add(bean)
                reply(ex, 200, null, "已收到第${feedback.size}条反馈：${bean!!.get("content").asString}")
            }
        }
    }

    fun start(): AppServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun body(ex: HttpExchange): JsonObject? =
        runCatching { gson.fromJson(ex.requestBody.reader().readText(), JsonObject::class.java) }.getOrNull()

    private fun reply(ex: HttpExchange, code: Int, msg: String?, data: Any?) =
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)))

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
