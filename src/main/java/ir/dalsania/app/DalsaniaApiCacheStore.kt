/*
 * Stores JSON API replies on disk as envelopes holding the normalized URL, save time, MIME type
 * and body, one file per URL hash, in a directory per user scope. put writes on a single
 * background thread, then deletes expired files and trims the directory by entry count and size.
 * readJson and asResponse read on the caller's thread and accept only envelopes whose URL matches
 * and whose age is within the chosen limit. warmup fills the cache by fetching a fixed list of
 * partner pages on that same thread, throttled by lastWarmupAt, which clearUser resets along with
 * the user's directory.
 */
package ir.dalsania.app

import android.content.Context
import android.webkit.WebResourceResponse
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** Cached JSON API replies per user scope: api/<scope>/<sha256(url)>.json, shared by native screens and the WebView. */
object DalsaniaApiCacheStore {
    /**
     * Writes, trims and warmup fetches run one at a time on this thread; remove and clearUser act
     * on the caller's thread.
     */
    private val io = Executors.newSingleThreadExecutor(DalsaniaThreadFactory(0))
    internal val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    /**
     * Volatile because warmup and clearUser read and write it, possibly from different threads.
     */
    @Volatile private var lastWarmupAt = 0L

    /** The parameter-free safe pages a partner sees first; fetched after login so they are there offline. */
    private val WARMUP_PATHS = listOf(
        "/express/partner/home/data",
        "/express/partner/profile/data",
        "/express/partner/api/notes",
        "/express/partner/api/notifications",
        "/express/partner/api/notifications/unread-count",
        "/express/partner/commissions/data",
        "/express/partner/routine/data",
        "/express/partner/ai/history",
    )

    @JvmStatic
    fun newCacheThread(r: Runnable): Thread = Thread(r, "dalsania-api-cache").apply { isDaemon = true }

    @JvmStatic
    fun isCacheFile(f: File): Boolean = f.isFile && f.name.endsWith(".json")

    /**
     * The scope segment is looked up at each call, so which directory a URL maps to depends on the
     * session at that moment.
     */
    private fun dir(context: Context) = File(
        context.filesDir,
        "${DalsaniaCachePolicy.ROOT_DIR}/v${DalsaniaCachePolicy.SCHEMA_VERSION}/api/${DalsaniaCacheSession.scopeForRead(context)}",
    )

    private fun fileFor(context: Context, url: String) =
        File(dir(context), DalsaniaCacheSession.sha256Hex(DalsaniaCachePolicy.normalizeUrl(url)) + ".json")

    /** Sensitive paths, other hosts and bodies over 512 KiB are never stored; written on the store thread. */
    fun put(context: Context, url: String, body: ByteArray, mime: String) {
        if (!DalsaniaCachePolicy.isDalsaniaHttps(url) || DalsaniaCachePolicy.isSensitivePath(url)) return
        if (body.size > DalsaniaCachePolicy.MAX_API_BODY_BYTES) return
        // The target is resolved before queuing, so the write goes to the scope that was current
        // when put was called.
        val target = fileFor(context, url)
        val envelope = JSONObject()
            .put("url", DalsaniaCachePolicy.normalizeUrl(url))
            .put("savedAt", System.currentTimeMillis())
            .put("mime", mime)
            .put("body", String(body, Charsets.UTF_8))
        io.execute {
            // A failed write stops here, skipping the timestamp and the trim.
            if (!DalsaniaCacheIo.writeAtomicText(target, envelope.toString())) return@execute
            DalsaniaCacheLog.event("CACHE_PUT", "api")
            DalsaniaWebOfflineSession.markCachedAt(context, System.currentTimeMillis())
            val now = System.currentTimeMillis()
            // Files older than API_KEEP_MS are deleted while filtering. Only the remaining files
            // go to lruTrim, and every file it returns is deleted.
            val files = target.parentFile?.listFiles(CacheFileFilter(0)).orEmpty().filter {
                if (now - it.lastModified() > DalsaniaCachePolicy.API_KEEP_MS) { DalsaniaCacheIo.deleteQuiet(it); false } else true
            }
            DalsaniaCacheIo.lruTrim(files, DalsaniaCachePolicy.MAX_API_ENTRIES, DalsaniaCachePolicy.MAX_API_TOTAL_BYTES)
                .forEach { DalsaniaCacheIo.deleteQuiet(it) }
        }
    }

    /** Drops url's stored reply, so a failed fetch has no copy to fall back to. */
    fun remove(context: Context, url: String) = DalsaniaCacheIo.deleteQuiet(fileFor(context, url))

    /** The stored envelope if it belongs to url and is within 24 h (allowStale) or 30 min. */
    private fun readEnvelope(context: Context, url: String, allowStale: Boolean): JSONObject? {
        val env = DalsaniaCacheIo.readJson(fileFor(context, url)) ?: return null
        // Besides the hash in the file name, the stored URL must match too, so a file holding
        // another URL is never served.
        if (env.optString("url") != DalsaniaCachePolicy.normalizeUrl(url)) return null
        val maxAge = if (allowStale) DalsaniaCachePolicy.API_KEEP_MS else DalsaniaCachePolicy.API_STALE_MS
        // Example: with allowStale false and the 30-minute limit, a reply saved 29 minutes ago is
        // returned, and one saved 31 minutes ago gives null.
        if (System.currentTimeMillis() - env.optLong("savedAt") > maxAge) return null
        DalsaniaCacheLog.event("CACHE_HIT", "api")
        return env
    }

    fun readJson(context: Context, url: String, allowStale: Boolean): JSONObject? =
        readEnvelope(context, url, allowStale)?.let { runCatching { JSONObject(it.optString("body")) }.getOrNull() }

    fun asResponse(context: Context, url: String, allowStale: Boolean): WebResourceResponse? =
        readEnvelope(context, url, allowStale)?.let {
            // Bodies are kept as UTF-8 text, so the response always declares utf-8.
            DalsaniaWebResponses.of(it.optString("mime"), "utf-8", it.optString("body").toByteArray(Charsets.UTF_8))
        }

    /** Main thread: with a session and a network, at most once per 30 min, fetches WARMUP_PATHS on the store thread. */
    fun warmup(context: Context) {
        val app = context.applicationContext
        if (!PartnerApi.hasSession() || !DalsaniaNetworkStatus.isOnline(app)) return
        val now = System.currentTimeMillis()
        // Example: after a warmup at 10:00, calls until 10:30 return here; clearUser resets the
        // clock so the next user's warmup runs at once.
        if (now - lastWarmupAt < DalsaniaCachePolicy.API_STALE_MS) return
        lastWarmupAt = now
        // The cookie is read here, before queuing, and handed to the task as a plain string.
        val cookie = DalsaniaSafe.cookieOrEmpty(PartnerApi.BASE)
        io.execute(TaskRunnable(ArrayList(WARMUP_PATHS.map { PartnerApi.absoluteUrl(it) }), app, cookie))
    }

    /** Store thread: GETs each URL with the session cookie and keeps the 2xx JSON replies. */
    @JvmStatic
    fun warmupCache(urls: ArrayList<*>, context: Context, cookie: String) {
        // Each URL is tried on its own; a network or parse failure skips that URL without stopping
        // the rest.
        for (url in urls.map { it.toString() }) {
            runCatching {
                val req = Request.Builder().url(url).apply {
                    addHeader("Accept", "application/json")
                    if (cookie.isNotBlank()) addHeader("Cookie", cookie)
                    addHeader("User-Agent", DalsaniaUserAgent.forHttpRequest(context))
                    // The WebView load headers are added too, so these requests carry the same
                    // extra headers as page loads.
                    DalsaniaUserAgent.webViewLoadHeaders(context).forEach { (k, v) -> addHeader(k, v) }
                }.build()
                http.newCall(req).execute().use { resp ->
                    val body = resp.body?.bytes()
                    // Only 2xx replies whose body parses as a JSON object are kept. put then
                    // applies its host, path and size limits and queues the write on this same
                    // thread, where it runs after this task ends.
                    if (resp.isSuccessful && body != null && runCatching { JSONObject(String(body, Charsets.UTF_8)) }.isSuccess) {
                        put(context, url, body, "application/json")
                    }
                }
            }
        }
    }

    fun clearUser(context: Context) {
        lastWarmupAt = 0L
        // Deletes the whole scope directory on the caller's thread.
        dir(context).deleteRecursively()
        DalsaniaCacheLog.event("CACHE_DELETE", "api-user")
    }
}
