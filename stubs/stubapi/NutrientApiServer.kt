// Stand-in for the nutrient API server, which can't be had here: a small HTTP server on this
// machine's loopback that keeps what is submitted (in memory) and serves it back in the JSON the
// app's models read. Start it alone with main(port), or from a run or test in the same JVM.
package stubapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale

class NutrientApiServer private constructor(private val server: HttpServer) {

    /** The submitted samples, kept as served, and the images sent with them. */
    val samples = mutableListOf<JsonObject>()
    val images = mutableListOf<JsonObject>()

    /** The base URL for the app's API-URL setting, ending in a slash. */
    val url get() = "http://127.0.0.1:${server.address.port}/api/v1/"

    init {
        server.createContext("/api/v1/samples") { exchange ->
            exchange.use { handle(it) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/v1/")
        when {
            exchange.requestMethod == "GET" && path == "samples" -> {
                val type = exchange.requestURI.query.orEmpty().split("&")
                    .firstOrNull { it.startsWith("type=") }?.removePrefix("type=")
                val served = JsonArray().apply { synchronized(samples) { samples.filter { it["type"].asString == type }.forEach { add(it) } } }
                respond(exchange, 200, JsonObject().apply { addProperty("type", type); add("samples", served) })
            }
            exchange.requestMethod == "POST" && (path == "samples/collect_data" || path == "samples/collect_data_and_images") ->
                collect(exchange, path.endsWith("images"))
            else -> respond(exchange, 404, null, "Not found")
        }
    }

    private fun collect(exchange: HttpExchange, withImages: Boolean) {
        val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val missing = (SAMPLE_KEYS + if (withImages) IMAGE_KEYS else listOf()).filter { !request.has(it) }
        if (missing.isEmpty()) {
            val sample = JsonObject()
            SAMPLE_KEYS.forEach { sample.add(it, request[it]) }
            sample.addProperty("temperature", request["temperature"]?.asString ?: "")
            sample.addProperty("date", DATE_FORMAT.print(DateTime.now(DateTimeZone.UTC)))
            synchronized(samples) { samples.add(sample) }
            if (withImages) synchronized(images) { images.add(JsonObject().apply { IMAGE_KEYS.forEach { add(it, request[it]) } }) }
        }
        val body = JsonObject().apply { addProperty("Missing_para", missing.joinToString(",")) }
        respond(exchange, if (missing.isEmpty()) 200 else 400, body, if (missing.isEmpty()) "Sample stored" else "Missing parameters")
    }

    private fun respond(exchange: HttpExchange, status: Int, data: JsonObject?, message: String = "") {
        val envelope = JsonObject().apply {
            addProperty("message", message)
            add("data", data)
            addProperty("success", if (status == 200) 1 else 0)
        }
        val bytes = envelope.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        private val SAMPLE_KEYS = listOf(
            "type", "at_sampling_location", "color_correction", "color_method", "error_message", "label", "latitude",
            "longitude", "light_condition", "mass_concentration", "mass_concentration_uncorrected", "origin_of_water"
        )
        private val IMAGE_KEYS = listOf("original_image", "used_image", "selected_pixels")
        private val DATE_FORMAT = DateTimeFormat.forPattern("EEE, d MMM yyyy HH:mm:ss z").withLocale(Locale.ENGLISH)

        /** Starts a server on the loopback address; port 0 takes a free one. */
        fun start(port: Int = 0) =
            NutrientApiServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Nutrient API stand-in at ${server.url}")
        }
    }
}
