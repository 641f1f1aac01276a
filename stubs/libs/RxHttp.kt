/* Replacement for RxHttp (not served here): the calls the app makes, on OkHttp, RxJava 3 and coroutines. */
package rxhttp.wrapper.param

import com.zalsalor.edu.Anet.ResponseParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import rxhttp.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.parse.Parser
import java.io.File

class RxHttp private constructor(url: String, private val post: Boolean) {
    companion object {
        var baseUrl = ""
        private val client = OkHttpClient()
        fun get(url: String, vararg formatArgs: Any?) = RxHttp(url.format(*formatArgs), false)
        fun postForm(url: String) = RxHttp(url, true)
    }

    private val url = if (url.contains("://")) url else baseUrl + url
    private val params = LinkedHashMap<String, String>()

    fun add(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }

    private fun execute(): Response {
        val builder = Request.Builder()
        if (post) {
            val form = FormBody.Builder()
            params.forEach { (k, v) -> form.add(k, v) }
            builder.url(url).post(form.build())
        } else {
            val http = url.toHttpUrl().newBuilder()
            params.forEach { (k, v) -> http.addQueryParameter(k, v) }
            builder.url(http.build())
        }
        return client.newCall(builder.build()).execute()
    }

    fun <T> toParser(parser: Parser<T>) = object : Await<T> {
        override suspend fun await() = withContext(Dispatchers.IO) { execute().use { parser.onParse(it) } }
    }

    fun <T : Any> asResponse(type: Class<T>): Observable<T> =
        Observable.fromCallable { execute().use { ResponseParser<T>(type).onParse(it) } }.subscribeOn(Schedulers.io())

    fun asDownload(path: String, scheduler: Scheduler, progress: Consumer<Progress>): Observable<String> =
        Observable.fromCallable {
            execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
                val body = response.body!!
                val total = body.contentLength()
                var done = 0L
                File(path).outputStream().use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            done += n
                            val p = if (total > 0) (done * 100 / total).toInt() else 0
                            // Progress carries only the percent here, unlike RxHttp's, which also
                            // holds the byte counts. With an unknown length every update reports
                            // 0; otherwise, for example, 4096 of 8192 bytes gives 50.
                            scheduler.scheduleDirect { progress.accept(Progress(p)) }
                        }
                    }
                }
                path
            }
        }.subscribeOn(Schedulers.io())
}

inline fun <reified T : Any> RxHttp.toResponse(): Await<T> = toParser(object : ResponseParser<T>() {})
