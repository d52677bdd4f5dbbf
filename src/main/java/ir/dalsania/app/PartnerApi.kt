/*
 * Wraps the site's HTTP API in one singleton. Each request carries the WebView's cookies when its
 * URL shares BASE's scheme, host and port, and each JSON response's Set-Cookie headers are written
 * back into CookieManager, so app calls and WebView pages share one session. CookieManager is
 * touched on the main thread; background threads read cookieSnapshot under cookieLock instead.
 * JSON replies pass through execute, which stamps http_status and updates the persisted logged-in
 * flag; get then caches 2xx replies in DalsaniaApiCacheStore and falls back to that cache on
 * failure. attach must run first for the flag to be restored or saved.
 */
package ir.dalsania.app

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.source
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** شبکهٔ OkHttp + ذخیرهٔ کوکی (مشترک با WebView). */
object PartnerApi {
    /** The site's origin: system property dalsania.origin (a stand-in site, see README), else https://dalsania.ir. */
    val BASE: String get() = System.getProperty("dalsania.origin")?.trimEnd('/') ?: "https://dalsania.ir"
    /** The site's host[:port], which the host checks compare with a URL's authority less its user info. */
    val HOST: String get() = java.net.URI(BASE).authority.lowercase()
    /**
     * SharedPreferences file and key for the logged-in flag; setLoggedIn writes them only after
     * attach has set appCtx.
     */
    private const val PREFS = "dalsania_auth"
    private const val KEY_LOGGED_IN = "logged_in"
    /**
     * Application context saved by attach; while null, setLoggedIn changes only memory, and
     * markLoggedIn's cache calls and ApiCache.remove do nothing.
     */
    @Volatile private var appCtx: Context? = null
    /** وضعیت ورود ما با کوکی همگام شده (سریع برای UI). */
    @Volatile private var loggedIn = false

    /** وضعیت ورود ذخیره‌شده به‌همراه وجود کوکی session */
    fun hasSession(): Boolean = loggedIn && hasDalsaniaCookie()

    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /** کوکی فقط روی نخ اصلی از CookieManager خوانده شود. */
    @Volatile private var cookieSnapshot: String = ""
    /**
     * Guards cookieSnapshot; every fresh CookieManager read is copied into it so later background
     * callers get the latest jar without a main-thread hop.
     */
    private val cookieLock = Any()

    /**
     * Returns at once off the main thread; a throwing getCookie yields an empty snapshot rather
     * than an exception.
     */
    private fun refreshCookieSnapshot() {
        if (!DalsaniaSafe.isMainThread()) return
        val fresh = runCatching { CookieManager.getInstance().getCookie(BASE) ?: "" }.getOrDefault("")
        synchronized(cookieLock) { cookieSnapshot = fresh }
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .build()

    /**
     * Built from client with newBuilder, so it shares the connection settings, but allows 90 s
     * reads and writes for multipart uploads.
     */
    private val uploadClient = client.newBuilder()
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(90, TimeUnit.SECONDS)
        .build()

    /**
     * On the main thread it reads the jar and refreshes the snapshot. Elsewhere a non-blank
     * snapshot is returned as is. A blank one triggers a read handed to DalsaniaSafe.onMain while
     * this thread waits.
     */
    fun cookieHeader(): String {
        if (DalsaniaSafe.isMainThread()) {
            val fresh = runCatching { CookieManager.getInstance().getCookie(BASE) ?: "" }.getOrDefault("")
            synchronized(cookieLock) { cookieSnapshot = fresh }
            return fresh
        }
        synchronized(cookieLock) {
            if (cookieSnapshot.isNotBlank()) return cookieSnapshot
        }
        // اولویت با snapshot؛ اگر خالی، کمینه روی main نخ و سقف کوتاه.
        var live = ""
        val latch = java.util.concurrent.CountDownLatch(1)
        DalsaniaSafe.onMain {
            live = runCatching { CookieManager.getInstance().getCookie(BASE) ?: "" }.getOrDefault("")
            synchronized(cookieLock) { cookieSnapshot = live }
            latch.countDown()
        }
        // After a 2 s timeout, live is still empty and no Cookie header is sent, though the
        // main-thread block may fill the snapshot later.
        latch.await(2, TimeUnit.SECONDS)
        return live
    }

    /**
     * Responses without Set-Cookie skip the main-thread hop entirely.
     */
    fun saveCookies(resp: Response) {
        val list = resp.headers("Set-Cookie")
        if (list.isEmpty()) return
        applyCookiesOnMain(list)
    }

    /** ذخیرهٔ کوکی روی نخ اصلی — نبود CookieManager در بک‌گراند. */
    private fun applyCookiesOnMain(cookies: List<String>) {
        val apply = {
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            for (c in cookies) {
                // Each Set-Cookie line is stored against BASE; lines with no '=' are dropped.
                if (c.contains('=')) cm.setCookie(BASE, c)
            }
            cm.flush()
            synchronized(cookieLock) {
                // Re-reading after flush puts the new session into the snapshot at once, so the
                // next background request sends it.
                cookieSnapshot = runCatching { cm.getCookie(BASE) ?: "" }.getOrDefault("")
            }
        }
        if (DalsaniaSafe.isMainThread()) apply()
        else {
            // A background caller blocks until apply ends or 2 s pass; the finally releases the
            // latch even when apply throws.
            val latch = java.util.concurrent.CountDownLatch(1)
            DalsaniaSafe.onMain {
                try { apply() } finally { latch.countDown() }
            }
            latch.await(2, TimeUnit.SECONDS)
        }
    }

    /**
     * A blank body becomes {}, so an empty 204 reply yields {"http_status":204}. A body that is
     * not a JSON object becomes ok=false with an error message. Every result then goes through
     * ingestAuth.
     */
    private fun execute(req: Request, http: OkHttpClient = client): JSONObject {
        http.newCall(req).execute().use { resp ->
            saveCookies(resp)
            val raw = resp.body?.string().orEmpty().ifBlank { "{}" }
            // پاسخ غیر JSON به یک JSON خطا تبدیل می‌شود؛ http_status همیشه افزوده می‌شود.
            val obj = try {
                JSONObject(raw)
            } catch (e: Exception) {
                JSONObject().put("ok", false).put("error", "پاسخ نامعتبر")
            }
            // An http_status sent by the server is kept instead of the real response code.
            if (!obj.has("http_status")) {
                obj.put("http_status", resp.code)
            }
            ingestAuth(obj)
            return obj
        }
    }

    /** URL نسبی (/media/…) را مطلق می‌کند. */
    fun absoluteUrl(path: String): String =
        if (path.startsWith("http")) path else "$BASE$path"

    /** کوکی فقط برای همان مبدأ BASE فرستاده می‌شود. */
    private fun isBaseOrigin(url: String): Boolean {
        val u = url.toHttpUrlOrNull() ?: return false
        val base = BASE.toHttpUrl()
        return u.scheme == base.scheme && u.host.equals(base.host, ignoreCase = true) && u.port == base.port
    }

    /**
     * Only a 2xx reply is remembered. A non-2xx reply or a thrown error falls back to the cached
     * copy for the same absolute URL, marked from_cache. With no context or no entry, a non-2xx
     * result is returned as is and an exception propagates.
     */
    fun get(path: String, context: Context? = null): JSONObject {
        return try {
            val req = requestBuilder(path, context).get().build()
            val obj = execute(req)
            val code = obj.optInt("http_status")
            if (code in 200..299) {
                remember(path, obj, context)
                obj
            } else {
                peekJson(path, context) ?: obj
            }
        } catch (e: Exception) {
            peekJson(path, context) ?: throw e
        }
    }

    /**
     * Never reads or writes the API cache; network failures throw to the caller.
     */
    fun postJson(path: String, body: JSONObject, context: Context? = null): JSONObject {
        val req = requestBuilder(path, context)
            .post(body.toString().toRequestBody(jsonType))
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .build()
        return execute(req)
    }

    fun postUpload(
        path: String,
        uri: Uri,
        kind: String,
        fileName: String,
        mime: String,
        context: Context,
    ): JSONObject {
        val cr = context.contentResolver
        // An explicit mime wins; otherwise the resolver's type, else application/octet-stream.
        val type = mime.ifBlank { cr.getType(uri) ?: "application/octet-stream" }
        val fileBody = object : RequestBody() {
            override fun contentType(): MediaType? = type.toMediaTypeOrNull()
            // Uses the file descriptor's statSize; -1 when the descriptor can't be opened tells
            // OkHttp the length is unknown.
            override fun contentLength(): Long =
                cr.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
            // Opens a new stream on each write, so the body can be written again; a null stream
            // throws IllegalStateException, failing the call.
            override fun writeTo(sink: BufferedSink) {
                val stream = cr.openInputStream(uri)
                    ?: error("خواندن فایل ناموفق بود.")
                stream.use { input ->
                    sink.writeAll(input.source())
                }
            }
        }
        // Sends a kind field and the file part, and a blank file name is sent as "file".
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("kind", kind)
            .addFormDataPart(
                "file",
                fileName.ifBlank { "file" },
                fileBody,
            )
            .build()
        val req = requestBuilder(path, context)
            .post(body)
            .build()
        return execute(req, uploadClient)
    }

    /**
     * Cookies go only to BASE's origin, so absolute URLs to other hosts never carry the session.
     * With a context, the User-Agent and the WebView load headers are added too.
     */
    private fun requestBuilder(path: String, context: Context?): Request.Builder =
        Request.Builder().url(absoluteUrl(path)).apply {
            addHeader("Accept", "application/json")
            if (isBaseOrigin(absoluteUrl(path))) {
                val cookie = cookieHeader()
                if (cookie.isNotBlank()) addHeader("Cookie", cookie)
            }
            context?.let {
                addHeader("User-Agent", DalsaniaUserAgent.forHttpRequest(it))
                DalsaniaUserAgent.webViewLoadHeaders(it).forEach { (k, v) -> addHeader(k, v) }
            }
        }

    /** تصویر/فایل خام برای کش رسانه. */
    fun bytes(url: String, context: Context? = null): ByteArray? {
        // Unlike absoluteUrl, a path without a leading slash gets one, so "img/a.png" becomes BASE
        // + "/img/a.png".
        val absolute = if (url.startsWith("http")) url else (if (url.startsWith("/")) BASE else "$BASE/") + url
        // The disk copy is read up front and returned on a non-2xx reply, a null body or any
        // exception. A non-empty 2xx body overwrites it, and an empty one is returned but not
        // stored. Cookies from these responses are not saved.
        val cached = context?.let { DalsaniaImageDiskCache.read(it.applicationContext, absolute) }
        return try {
            val req = Request.Builder().url(absolute).apply {
                addHeader("Accept", "*/*")
                if (isBaseOrigin(absolute)) {
                    val cookie = cookieHeader()
                    if (cookie.isNotBlank()) addHeader("Cookie", cookie)
                }
                context?.let { addHeader("User-Agent", DalsaniaUserAgent.forHttpRequest(it)) }
            }.build()
            client.newCall(req).execute().use { r ->
                if (!r.isSuccessful) cached else {
                    val raw = r.body?.bytes() ?: return cached
                    if (raw.isNotEmpty()) {
                        context?.let { DalsaniaImageDiskCache.write(it.applicationContext, absolute, raw) }
                    }
                    raw
                }
            }
        } catch (_: Exception) { cached }
    }

    /**
     * HTML صفحهٔ وب با همان کوکی.
     */
    fun getHtml(path: String, context: Context? = null): String {
        // Same cookie and header rules as requestBuilder, but asks for HTML and keeps an offline
        // copy per URL. A non-blank 2xx body is saved. Failures and errors return the saved page,
        // or an empty string when there is no context or copy. Set-Cookie is saved even on error
        // statuses.
        val url = absoluteUrl(path)
        val builder = Request.Builder()
            .url(url)
            .addHeader("Accept", "text/html")
        if (isBaseOrigin(url)) {
            cookieHeader().takeIf { it.isNotBlank() }?.let { builder.addHeader("Cookie", it) }
        }
        context?.let {
            builder.addHeader("User-Agent", DalsaniaUserAgent.forHttpRequest(it))
            DalsaniaUserAgent.webViewLoadHeaders(it).forEach { (k, v) -> builder.addHeader(k, v) }
        }
        return try {
            client.newCall(builder.get().build()).execute().use { resp ->
                saveCookies(resp)
                if (!resp.isSuccessful) {
                    context?.let { DalsaniaOfflinePageStore.read(it.applicationContext, url) }.orEmpty()
                } else {
                    val body = resp.body?.string().orEmpty()
                    if (body.isNotBlank()) {
                        context?.let { DalsaniaOfflinePageStore.save(it.applicationContext, url, body) }
                    }
                    body
                }
            }
        } catch (_: Exception) {
            context?.let { DalsaniaOfflinePageStore.read(it.applicationContext, url) }.orEmpty()
        }
    }

    /**
     * The flag and snapshot are cleared before the jar, so hasSession is already false while
     * removal is pending. done runs from the removeAllCookies callback, after the flush and
     * snapshot re-read.
     */
    fun clearCookies(done: () -> Unit) {
        setLoggedIn(false)
        synchronized(cookieLock) { cookieSnapshot = "" }
        val apply = {
            val cm = CookieManager.getInstance()
            cm.removeAllCookies {
                cm.flush()
                synchronized(cookieLock) {
                    cookieSnapshot = runCatching { cm.getCookie(BASE) ?: "" }.getOrDefault("")
                }
                done()
            }
        }
        if (DalsaniaSafe.isMainThread()) apply() else DalsaniaSafe.onMain(apply)
    }

    /**
     * A plain substring test on the header string; off the main thread with a blank snapshot it
     * can wait up to 2 s in cookieHeader.
     */
    fun hasDalsaniaCookie(): Boolean = cookieHeader().contains("dalsania_session")

    /**
     * Restores the saved flag into memory; refreshCookieSnapshot fills the snapshot only when
     * attach is called on the main thread.
     */
    fun attach(context: Context) {
        appCtx = context.applicationContext
        loggedIn = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_LOGGED_IN, false)
        refreshCookieSnapshot()
        // A stored logged-in flag is dropped when the cookie jar has no dalsania_session, so
        // hasSession needs both.
        if (loggedIn && !hasDalsaniaCookie()) setLoggedIn(false)
    }

    /**
     * Memory updates immediately; the preference write uses apply, so it is asynchronous.
     */
    private fun setLoggedIn(value: Boolean) {
        loggedIn = value
        appCtx?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()?.putBoolean(KEY_LOGGED_IN, value)?.apply()
    }

    /**
     * After attach, also hands ctx to DalsaniaCacheSession.fingerprint and
     * DalsaniaApiCacheStore.warmup through DalsaniaSafe.onMain.
     */
    fun markLoggedIn() {
        setLoggedIn(true)
        appCtx?.let { ctx ->
            DalsaniaSafe.onMain {
                DalsaniaCacheSession.fingerprint(ctx)
                DalsaniaApiCacheStore.warmup(ctx)
            }
        }
    }

    fun markLoggedOut() {
        setLoggedIn(false)
    }

    /**
     * is_logged_in takes precedence: true, or any non-blank me_phone, sets logged in, so
     * is_logged_in false with a phone still counts. Without that key, both me_phone and me_name
     * must be present, and the flag follows whether me_phone is blank. Other objects leave the
     * flag alone.
     */
    fun ingestAuth(obj: JSONObject) {
        when {
            obj.has("is_logged_in") -> {
                val on = obj.optBoolean("is_logged_in") ||
                    obj.optString("me_phone").isNotBlank()
                setLoggedIn(on)
            }
            obj.has("me_phone") && obj.has("me_name") -> {
                setLoggedIn(obj.optString("me_phone").isNotBlank())
            }
        }
    }

    /**
     * Null without a context or cache entry. The from_cache marker makes remember skip re-saving
     * and lets loadDisplay recognise a fallback.
     */
    fun peekJson(path: String, context: Context?): JSONObject? {
        val ctx = context ?: return null
        val obj = DalsaniaApiCacheStore.readJson(ctx.applicationContext, absoluteUrl(path), true)
            ?: return null
        obj.put("from_cache", true)
        return obj
    }

    fun remember(path: String, obj: JSONObject, context: Context?) {
        val ctx = context ?: return
        if (obj.optBoolean("from_cache")) return
        // A missing or 0 status counts as success. For example, 200 is stored, while 304 or 500 is
        // skipped.
        val status = obj.optInt("http_status", 200)
        if (status != 0 && status !in 200..299) return
        DalsaniaApiCacheStore.put(ctx.applicationContext, absoluteUrl(path), obj.toString().toByteArray(), "application/json")
    }

    /** The API cache that get and peekJson read (DalsaniaApiCacheStore), keyed by the full URL. */
    fun getCache(): ApiCache = ApiCache

    /**
     * Does nothing before attach; url must be the full absolute URL, since entries are keyed by
     * absoluteUrl(path).
     */
    object ApiCache {
        fun remove(url: String) {
            appCtx?.let { DalsaniaApiCacheStore.remove(it, url) }
        }
    }

    /** نمایش کش فوری سپس شبکه. */
    suspend fun loadDisplay(
        path: String,
        context: Context?,
        bind: (JSONObject) -> Unit,
    ): JSONObject {
        // bind may run twice, first with the cached copy and then with the network result. If get
        // fell back to the cache while a copy was already shown, the second bind is skipped. bind
        // runs on the caller's dispatcher, and an exception from get propagates after the cached
        // bind.
        val io = Dispatchers.IO
        val cached = withContext(io) { peekJson(path, context) }
        if (cached != null) bind(cached)
        val network = withContext(io) { get(path, context) }
        if (!network.optBoolean("from_cache") || cached == null) bind(network)
        return network
    }

    /**
     * Keeps only digits. A digit from either non-ASCII set becomes its index in that string, ASCII
     * digits pass through, and everything else is dropped, so "+98 912-" becomes "98912".
     */
    fun asciiDigits(raw: String): String =
        buildString {
            raw.forEach { ch ->
                val persian = "۰۱۲۳۴۵۶۷۸۹".indexOf(ch)
                val digit = if (persian >= 0) persian else "٠١٢٣٤٥٦٧٨٩".indexOf(ch)
                when {
                    digit >= 0 -> append(digit)
                    ch in '0'..'9' -> append(ch)
                }
            }
        }

    /** شمارهٔ ایران را با ارقام ASCII به قالب ۱۱ رقمی با صفر آغازین درمی‌آورد. */
    fun normalizePhone(input: String): String {
        // Example: "+98 912 345 6789" gives "989123456789", which starts with 98 and has 12
        // digits, so it becomes "9123456789" and then "09123456789". The 0098 case is checked
        // first since it does not start with 98. Inputs matching no branch return their last 11
        // digits, and shorter ones come back whole.
        var p = asciiDigits(input)
        when {
            p.startsWith("0098") && p.length >= 14 -> p = p.drop(4).takeLast(10)
            p.startsWith("98") && p.length >= 12 -> p = p.drop(2).takeLast(10)
            p.length == 11 && p.startsWith("0") -> return p
            p.length == 10 && p.startsWith("9") -> {}
            else -> return p.takeLast(11)
        }
        return "0$p"
    }

    // Calls of the partner screens (home, AI chat, land detail, partner pages); the helpers above do the I/O.
    fun getHome(context: Context?): JSONObject = get("/express/partner/home/data", context)
    fun getHistory(context: Context?): JSONObject = get("/express/partner/ai/history", context)
    fun postAskAi(body: JSONObject, context: Context?): JSONObject = postJson("/express/partner/ai/chat", body, context)
    fun getPublicLand(code: String, context: Context?): JSONObject = get("/api/express/$code", context)
    fun postCustomerRequest(body: JSONObject, context: Context?): JSONObject =
        postJson("/express/partner/home/register-customer", body, context)
    /**
     * Goes through postUpload, so it uses uploadClient's longer timeouts.
     */
    fun postUploadAttachment(uri: Uri, kind: String, fileName: String, mime: String, context: Context): JSONObject =
        postUpload("/express/partner/ai/upload", uri, kind, fileName, mime, context)
    /**
     * Takes any relative or absolute path, with the same cache fallback as get.
     */
    fun fetchJsonPage(path: String, context: Context?): JSONObject = get(path, context)
    fun submitApply(body: JSONObject, context: Context?): JSONObject = postJson("/express/partner/api/apply/submit", body, context)
    fun fetchFavorites(body: JSONObject, context: Context?): JSONObject =
        postJson("/express/partner/api/favorites/cards", body, context)
}
