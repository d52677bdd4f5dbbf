/*
 * Keeps a disk-backed queue of write requests made while offline and replays them once the network
 * returns. enqueue filters each request through DalsaniaCachePolicy, skips exact duplicates and
 * writes the item to one JSON file per session scope. flushWhenOnline throttles and guards the
 * flush, then hands it to a single background thread. There, runFlushTask prunes the queue, sends
 * pending items through flushOnce and postOnce, and passes the remaining queue to the caller's
 * callback on the main thread. Every read-modify-write of the file runs inside synchronized(this),
 * so concurrent enqueue, ack and fail calls do not overwrite one another.
 */
package ir.dalsania.app

import android.content.Context
import android.util.Log
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object DalsaniaOfflineQueue {

    private const val TAG = "DalsaniaOfflineQueue"
    private val http = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * A single-thread executor runs queued flush tasks one at a time, in the order they were
     * submitted.
     */
    private val io = Executors.newSingleThreadExecutor(DalsaniaThreadFactory(4))

    /**
     * A daemon thread does not keep the JVM alive when other threads end.
     */
    @JvmStatic
    fun newDaemonThread(r: Runnable): Thread =
        Thread(r, "dalsania-offline-queue").apply { isDaemon = true }
    /**
     * True while a flush has been started and not yet finished. flushWhenOnline sets it with
     * compareAndSet, and runFlushTask clears it in its finally block.
     */
    private val flushing = AtomicBoolean(false)

    /**
     * Holds the start time of the last flush that actually began, and is used for the 2-second
     * throttle in flushWhenOnline.
     */
    @Volatile
    private var lastSyncAt: Long = 0L

    /**
     * The file name comes from DalsaniaCacheSession.scopeForRead, so each scope has its own queue
     * file. The directory is created on demand each time.
     */
    private fun file(context: Context): File {
        val dir = File(context.filesDir, "dalsania_cache/v2/queue").apply { if (!exists()) mkdirs() }
        return File(dir, "${DalsaniaCacheSession.scopeForRead(context)}.json")
    }

    /**
     * A missing or unparsable file yields an empty array, so a corrupt queue is treated as empty
     * and is replaced by the next persist.
     */
    private fun load(context: Context): JSONArray {
        val raw = DalsaniaCacheIo.readText(file(context)) ?: return JSONArray()
        return runCatching { JSONArray(raw) }.getOrElse { JSONArray() }
    }

    /**
     * Rewrites the whole array. Callers hold the lock across load and persist so the update acts
     * as one step.
     */
    private fun persist(context: Context, items: JSONArray) {
        DalsaniaCacheIo.writeAtomicText(file(context), items.toString())
    }

    /**
     * Entries that are not objects are also dropped. An item without createdAt counts as 0, so it
     * always exceeds the TTL and is removed.
     */
    internal fun prune(context: Context) {
        synchronized(this) {
            val now = System.currentTimeMillis()
            val arr = load(context)
            val next = JSONArray()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                val created = item.optLong("createdAt", 0L)
                // Items older than seven days are dropped.
                if (now - created > DalsaniaCachePolicy.QUEUE_TTL_MS) continue
                if (item.optString("status") == "failed") continue
                next.put(item)
            }
            persist(context, next)
        }
    }

    /**
     * The result always has ok=false, because nothing is sent here. queued says whether the
     * request is now stored, or already was as a duplicate.
     */
    fun enqueue(
        context: Context,
        type: String,
        url: String,
        method: String,
        body: String?
    ): JSONObject {
        val now = System.currentTimeMillis()
        if (DalsaniaCachePolicy.isSensitivePath(url) || DalsaniaCachePolicy.isSensitivePath(type)) {
            DalsaniaCacheLog.event("QUEUE_ADD", "rejected sensitive")
            return JSONObject()
                .put("ok", false)
                .put("queued", false)
                .put("offline", true)
                .put("message", "برای انجام این عملیات اینترنت لازم است")
        }
        if (!DalsaniaCachePolicy.isQueueablePost(url)) {
            DalsaniaCacheLog.event("QUEUE_ADD", "rejected not-queueable")
            return JSONObject()
                .put("ok", false)
                .put("queued", false)
                .put("offline", true)
                .put("message", "برای انجام این عملیات اینترنت لازم است")
        }
        val normUrl = DalsaniaCachePolicy.normalizeUrl(url)
        // A null body becomes "", so a null body and an empty body count as the same payload when
        // checking for duplicates.
        val payload = body.orEmpty()
        synchronized(this) {
            val arr = load(context)
            // The size check counts failed items that have not yet been pruned. It runs before the
            // duplicate scan, so a repeat request to a full queue gets the "full" reply.
            if (arr.length() >= DalsaniaCachePolicy.MAX_QUEUE_ITEMS) {
                return JSONObject()
                    .put("ok", false)
                    .put("queued", false)
                    .put("offline", true)
                    .put("message", "صف آفلاین پر است؛ پس از اتصال دوباره تلاش کنید")
            }
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                // Duplicates are matched on normalized URL and payload among pending items only;
                // type and method are ignored.
                if (item.optString("status") == "pending" && item.optString("url") == normUrl &&
                    item.optString("payload") == payload
                ) {
                    DalsaniaCacheLog.event("QUEUE_ADD", "deduped")
                    return JSONObject()
                        .put("ok", false)
                        .put("queued", true)
                        .put("offline", true)
                        .put("duplicate", true)
                        .put("message", "پس از اتصال اینترنت ارسال می\u200cشود")
                }
            }
            arr.put(
                JSONObject()
                    .put("id", UUID.randomUUID().toString())
                    .put("type", type)
                    .put("url", normUrl)
                    .put("method", method.ifBlank { "POST" })
                    .put("payload", payload)
                    .put("createdAt", now)
                    .put("retryCount", 0)
                    .put("status", "pending")
                    .put("lastError", "")
            )
            persist(context, arr)
        }
        DalsaniaCacheLog.event("QUEUE_ADD", "type=$type")
        return JSONObject()
            .put("ok", false)
            .put("queued", true)
            .put("offline", true)
            .put("message", "پس از اتصال اینترنت ارسال می\u200cشود")
    }

    /**
     * prune and load each take the lock separately. Expired and failed items are removed before
     * the list is returned.
     */
    fun snapshotJson(context: Context): JSONArray {
        prune(context)
        return load(context)
    }

    /**
     * Deletes only the file for the current scope; queues of other scopes stay on disk.
     */
    fun clearUser(context: Context) {
        synchronized(this) {
            DalsaniaCacheIo.deleteQuiet(file(context))
        }
    }

    /**
     * Removes every item with this id. An unknown id leaves the content unchanged, apart from
     * dropping entries that are not objects.
     */
    fun ack(context: Context, id: String) {
        synchronized(this) {
            val arr = load(context)
            val next = JSONArray()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                if (item.optString("id") == id) continue
                next.put(item)
            }
            persist(context, next)
        }
        DalsaniaCacheLog.event("SYNC_SUCCESS", "queue-ack")
    }

    /**
     * A failed item stays in the file until the next prune removes it.
     */
    fun fail(context: Context, id: String, error: String, permanent: Boolean = false) {
        synchronized(this) {
            val arr = load(context)
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                if (item.optString("id") != id) continue
                // Items other than the matched id are left untouched. With a retryCount of 5, this
                // failure makes it 6 and the status becomes failed; a permanent failure (a
                // client error) fails it at once.
                val retry = item.optInt("retryCount", 0) + 1
                item.put("retryCount", retry)
                // The stored error is cut to at most 80 characters.
                item.put("lastError", error.take(80))
                item.put("status", if (permanent || retry >= DalsaniaCachePolicy.QUEUE_MAX_RETRY) "failed" else "pending")
            }
            persist(context, arr)
        }
        DalsaniaCacheLog.event("QUEUE_RETRY", "err")
    }

    enum class PostOutcome { OK, RETRY, DROP, UNAUTHORIZED }

    /**
     * Maps one HTTP attempt to an outcome. 401 and 403 are checked first; 2xx and 409 count as
     * delivered; 408, 429 and 5xx are retried; anything else, such as 400 or 404, is dropped. Any
     * exception, from the network or from building the request, means RETRY.
     */
    private fun postOnce(url: String, method: String, payload: String, cookie: String): PostOutcome {
        return try {
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val requestBody = payload.toRequestBody(mediaType)
            val request = Request.Builder()
                .url(url)
                .method(method.uppercase(), if (method.equals("GET", ignoreCase = true)) null else requestBody)
                .addHeader("Cookie", cookie)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("User-Agent", "DalsaniaApp/OfflineQueue")
                .build()
            http.newCall(request).execute().use { response ->
                when {
                    response.code == 401 || response.code == 403 -> PostOutcome.UNAUTHORIZED
                    response.isSuccessful || response.code == 409 -> PostOutcome.OK
                    response.code == 408 || response.code == 429 || response.code in 500..599 -> PostOutcome.RETRY
                    else -> PostOutcome.DROP
                }
            }
        } catch (e: Throwable) {
            Log.d(TAG, "post failed: ${e.javaClass.simpleName}")
            PostOutcome.RETRY
        }
    }

    /**
     * Takes a copy of the pending items under the lock, then sends them outside it, so enqueue is
     * not blocked during network calls. ack and fail reload the file, so items added meanwhile are
     * kept.
     */
    internal fun flushOnce(context: Context, cookie: String) {
        val pending = synchronized(this) {
            val arr = load(context)
            buildList {
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    if (item.optString("status") == "pending") add(item)
                }
            }
        }
        for (item in pending) {
            val id = item.optString("id")
            val url = item.optString("url")
            // Items with a blank id or url are skipped unchanged and stay pending until the TTL
            // expires.
            if (id.isBlank() || url.isBlank()) continue
            if (!DalsaniaCachePolicy.isQueueablePost(url)) {
                // Not marked permanent, so the item is retried until the retry limit turns it
                // failed.
                fail(context, id, "not-queueable")
                continue
            }
            val method = item.optString("method", "POST").ifBlank { "POST" }
            val payload = item.optString("payload")
            when (postOnce(url, method, payload, cookie)) {
                PostOutcome.OK -> ack(context, id)
                PostOutcome.UNAUTHORIZED -> {
                    DalsaniaCacheLog.event("SYNC_STOP", "401")
                    // Stops at the first 401 or 403. The items after it stay pending with their
                    // retry count unchanged.
                    break
                }
                PostOutcome.RETRY -> fail(context, id, "network")
                PostOutcome.DROP -> fail(context, id, "http", permanent = true)
            }
        }
    }

    /**
     * after is called once on every path. When offline it gets an empty array. Within 2 s of the
     * last flush start, or while a flush runs, it gets the current snapshot without sending
     * anything. Example: lastSyncAt=9000 and now=10000 gives 1000 < 2000, so it is throttled.
     */
    fun flushWhenOnline(context: Context, after: (JSONArray) -> Unit) {
        if (!DalsaniaNetworkStatus.isOnline(context)) {
            after(JSONArray())
            return
        }
        val now = System.currentTimeMillis()
        // The throttle is checked before compareAndSet, so a throttled call never takes the
        // flushing flag.
        if (now - lastSyncAt < 2_000L) {
            after(runCatching { snapshotJson(context) }.getOrElse { JSONArray() })
            return
        }
        if (!flushing.compareAndSet(false, true)) {
            after(runCatching { snapshotJson(context) }.getOrElse { JSONArray() })
            return
        }
        lastSyncAt = now
        // The application context goes to the background task instead of the caller's context.
        val app = context.applicationContext
        // The cookie is read inside the onMain block, and the work is then passed to the io
        // thread.
        DalsaniaSafe.onMain {
            val cookie = DalsaniaSafe.cookieOrEmpty(PartnerApi.BASE)
            io.execute(TaskRunnable(app, cookie, after, 1))
        }
    }

    /** The flush task that flushWhenOnline runs on the queue thread. */
    @JvmStatic
    fun runFlushTask(app: Context, cookie: String, after: (JSONArray) -> Unit) {
        // A cookie shorter than 12 characters, such as an empty one, skips sending, but the queue
        // is still pruned and reported. On any exception the callback gets an empty array, and
        // finally always clears flushing.
        try {
            prune(app)
            if (cookie.length >= 12) {
                flushOnce(app, cookie)
            }
            val snapshot = snapshotJson(app)
            // Logs how many items are still queued after the flush, and only when that number is
            // above zero.
            if (snapshot.length() > 0) {
                DalsaniaCacheLog.event("SYNC_START", "n=${snapshot.length()}")
            }
            DalsaniaSafe.onMain { after(snapshot) }
        } catch (e: Throwable) {
            Log.w(TAG, "flush failed", e)
            DalsaniaSafe.onMain { after(JSONArray()) }
        } finally {
            flushing.set(false)
        }
    }

    /**
     * Uses the same offline check, throttle and single-flush guard as any other flushWhenOnline
     * call.
     */
    fun onNetworkRestored(context: Context, dispatch: (JSONArray) -> Unit) {
        flushWhenOnline(context, dispatch)
    }
}
