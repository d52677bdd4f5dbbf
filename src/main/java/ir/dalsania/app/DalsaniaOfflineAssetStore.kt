/*
 * Keeps shared offline copies of the site's static files and serves them back to the web view.
 * cacheAsync filters on the caller's thread, doing nothing when a fresh copy exists or the URL is
 * in flight, and queues saveAsset on a single store thread. saveAsset downloads the file, writes
 * the data file and its JSON meta atomically, then ages and trims the folder. asResponse answers
 * only when the meta's URL matches, and clearPublicIfCorrupted wipes the folder when a data file
 * disagrees with its meta.
 */
package ir.dalsania.app

import android.content.Context
import android.webkit.WebResourceResponse
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import okhttp3.Request
import org.json.JSONObject

/** Shared copies of the site's static files (/static, /uploads, /media, /fonts): assets/<sha256>.bin + .json meta. */
object DalsaniaOfflineAssetStore {
    private val io = Executors.newSingleThreadExecutor(DalsaniaThreadFactory(2))
    /**
     * Holds URLs that are queued or downloading; it is synchronized because cacheAsync adds on
     * callers' threads while the store thread removes.
     */
    private val inFlight = Collections.synchronizedSet(HashSet<String>())

    @JvmStatic
    fun newAssetThread(r: Runnable): Thread = Thread(r, "dalsania-asset-cache").apply { isDaemon = true }

    @JvmStatic
    fun isAssetDataFile(f: File): Boolean = f.isFile && f.name.endsWith(".bin")

    @JvmStatic
    fun isTempAsset(f: File): Boolean = f.isFile && f.name.endsWith(".tmp")

    private fun dir(context: Context) =
        File(context.filesDir, "${DalsaniaCachePolicy.ROOT_DIR}/v${DalsaniaCachePolicy.SCHEMA_VERSION}/assets")

    private fun keyOf(url: String) = DalsaniaCacheSession.sha256Hex(DalsaniaCachePolicy.normalizeUrl(url))

    private fun metaOf(data: File) = File(data.parentFile, data.name.removeSuffix(".bin") + ".json")

    /** Returns at once; copies url on the store thread unless a copy under 7 days old exists or it is in flight. */
    fun cacheAsync(context: Context, url: String) {
        val data = File(dir(context), keyOf(url) + ".bin")
        if (data.isFile && System.currentTimeMillis() - data.lastModified() < DalsaniaCachePolicy.ASSET_TTL_MS) return
        // add returns false for a URL already present, so two requests for one URL start only one
        // download.
        if (!inFlight.add(url)) return
        io.execute(InstallResultRunnable(context.applicationContext, 1, url))
    }

    /** Store thread: GET url, keep a 200 reply of an asset type up to 4 MiB, then trim by age, count and size. */
    @JvmStatic
    fun saveAsset(context: Context, url: String) {
        try {
            val req = Request.Builder().url(url)
                .addHeader("User-Agent", DalsaniaUserAgent.forHttpRequest(context))
                .build()
            DalsaniaApiCacheStore.http.newCall(req).execute().use { resp ->
                val type = resp.header("Content-Type").orEmpty()
                // These returns leave saveAsset from inside the inlined use block, so the trim
                // below is skipped, while finally still clears the in-flight mark.
                if (resp.code != 200 || !DalsaniaCachePolicy.isCacheableAssetContentType(type)) return
                val bytes = resp.body?.bytes() ?: return
                // An empty body, or one larger than MAX_ASSET_BYTES, is not kept.
                if (bytes.isEmpty() || bytes.size > DalsaniaCachePolicy.MAX_ASSET_BYTES) return
                val data = File(dir(context), keyOf(url) + ".bin")
                val meta = JSONObject()
                    .put("url", DalsaniaCachePolicy.normalizeUrl(url))
                    .put("mime", type.ifBlank { DalsaniaCachePolicy.guessMime(url) })
                    .put("savedAt", System.currentTimeMillis())
                    .put("size", bytes.size)
                // The data file is written before its meta, and a data file without readable meta
                // makes asResponse return null.
                if (!DalsaniaCacheIo.writeAtomic(data, bytes) || !DalsaniaCacheIo.writeAtomicText(metaOf(data), meta.toString())) return
                DalsaniaCacheLog.event("CACHE_PUT", "asset")
            }
            val now = System.currentTimeMillis()
            val files = dir(context).listFiles(CacheFileFilter(2)).orEmpty().filter {
                // Files older than ASSET_TTL_MS are deleted along with their meta and left out
                // before the count and size trim.
                if (now - it.lastModified() > DalsaniaCachePolicy.ASSET_TTL_MS) { delete(it); false } else true
            }
            DalsaniaCacheIo.lruTrim(files, DalsaniaCachePolicy.MAX_ASSET_FILES, DalsaniaCachePolicy.MAX_ASSET_TOTAL_BYTES)
                .forEach { delete(it) }
        } catch (_: Exception) {
            DalsaniaCacheLog.event("CACHE_MISS", "asset-fetch")
        } finally {
            // This runs on success, on rejection and on failure alike, so a later cacheAsync can
            // retry the URL.
            inFlight.remove(url)
        }
    }

    private fun delete(data: File) {
        DalsaniaCacheIo.deleteQuiet(data)
        DalsaniaCacheIo.deleteQuiet(metaOf(data))
    }

    fun asResponse(context: Context, url: String): WebResourceResponse? {
        val data = File(dir(context), keyOf(url) + ".bin")
        val meta = DalsaniaCacheIo.readJson(metaOf(data)) ?: return null
        // The stored URL must equal this normalized URL before the hashed file name is trusted as
        // its copy.
        if (meta.optString("url") != DalsaniaCachePolicy.normalizeUrl(url)) return null
        val bytes = DalsaniaCacheIo.readBytes(data) ?: return null
        DalsaniaCacheLog.event("CACHE_HIT", "asset")
        // Age is not checked here, so a copy past ASSET_TTL_MS is still served until a save run
        // deletes it.
        return DalsaniaWebResponses.of(meta.optString("mime"), null, bytes)
    }

    /** Deletes leftover temp files; wipes the folder when a copy lacks a readable meta or its size differs. */
    fun clearPublicIfCorrupted(context: Context) {
        val dir = dir(context)
        dir.listFiles(CacheFileFilter(3)).orEmpty().forEach { DalsaniaCacheIo.deleteQuiet(it) }
        val corrupt = dir.listFiles(CacheFileFilter(2)).orEmpty().any { data ->
            DalsaniaCacheIo.readJson(metaOf(data))?.optLong("size", -1L) != data.length()
        }
        if (corrupt) {
            dir.deleteRecursively()
            DalsaniaCacheLog.event("CACHE_DELETE", "assets-corrupt")
        }
    }
}
