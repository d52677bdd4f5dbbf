/*
 * Saves HTML copies of partner pages in one folder per user scope and reads them back for offline
 * use. save screens the URL, blank text and size on the caller's thread, then queues savePage on
 * one store thread. savePage writes the page, clears stale and leftover files, trims, rebuilds
 * index.json and records the save time. read and asHtmlResponse answer only for pages listed in
 * the index under their normalized URL.
 */
package ir.dalsania.app

import android.content.Context
import android.webkit.WebResourceResponse
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONObject

/** HTML copies of partner pages per user scope: pages/<scope>/<sha256(url)>.html plus index.json. */
object DalsaniaOfflinePageStore {
    private const val INDEX = "index.json"
    private val io = Executors.newSingleThreadExecutor(DalsaniaThreadFactory(3))

    @JvmStatic
    fun newPageThread(r: Runnable): Thread = Thread(r, "dalsania-page-cache").apply { isDaemon = true }

    @JvmStatic
    fun isPageDataFile(f: File): Boolean = f.isFile && f.name.endsWith(".html")

    @JvmStatic
    fun isIndexFile(f: File): Boolean = f.isFile && f.name == INDEX

    @JvmStatic
    fun isExpiredPage(f: File): Boolean =
        isPageDataFile(f) && System.currentTimeMillis() - f.lastModified() > DalsaniaCachePolicy.SNAPSHOT_STALE_MS

    @JvmStatic
    fun isTempPage(f: File): Boolean = f.isFile && f.name.endsWith(".tmp")

    private fun root(context: Context) =
        File(context.filesDir, "${DalsaniaCachePolicy.ROOT_DIR}/v${DalsaniaCachePolicy.SCHEMA_VERSION}/pages")

    /**
     * The scope is read on each call, so a scope change sends later reads and writes to another
     * folder, and with no stored scope the folder is anon.
     */
    private fun dir(context: Context) = File(root(context), DalsaniaCacheSession.scopeForRead(context))

    private fun keyOf(url: String) = DalsaniaCacheSession.sha256Hex(DalsaniaCachePolicy.normalizeUrl(url))

    /** Only partner pages of the site, never sensitive ones (login/OTP), up to 1.5 MB; written on the store thread. */
    fun save(context: Context, url: String, html: String) {
        if (!DalsaniaCachePolicy.isDalsaniaHttps(url) || !DalsaniaCachePolicy.isPartnerPath(url)) return
        if (DalsaniaCachePolicy.isSensitivePath(url) || html.isBlank()) return
        // The limit counts UTF-8 bytes, not characters, and letters outside ASCII take two or more
        // bytes each.
        if (html.toByteArray(Charsets.UTF_8).size > DalsaniaCachePolicy.MAX_HTML_BYTES) return
        io.execute(TaskRunnable(context, url, html, 4))
    }

    /** Store thread: writes the page, drops expired and leftover files, trims, rewrites the index, marks the time. */
    @JvmStatic
    fun savePage(context: Context, url: String, html: String) {
        // The folder is resolved when the task runs on the store thread, not when save was called.
        val dir = dir(context)
        val key = keyOf(url)
        if (!DalsaniaCacheIo.writeAtomicText(File(dir, "$key.html"), html)) return
        DalsaniaCacheLog.event("CACHE_PUT", "page")
        dir.listFiles(CacheFileFilter(6)).orEmpty().forEach { DalsaniaCacheIo.deleteQuiet(it) }
        dir.listFiles(CacheFileFilter(7)).orEmpty().forEach { DalsaniaCacheIo.deleteQuiet(it) }
        val pages = dir.listFiles(CacheFileFilter(4)).orEmpty().toList()
        DalsaniaCacheIo.lruTrim(pages, DalsaniaCachePolicy.MAX_SNAPSHOTS, DalsaniaCachePolicy.MAX_SNAPSHOT_TOTAL_BYTES)
            .forEach { DalsaniaCacheIo.deleteQuiet(it) }
        // The previous index supplies the URLs of the pages other than the one just written.
        val old = dir.listFiles(CacheFileFilter(5)).orEmpty().firstOrNull()?.let { DalsaniaCacheIo.readJson(it) } ?: JSONObject()
        val index = JSONObject()
        dir.listFiles(CacheFileFilter(4)).orEmpty().forEach { f ->
            val k = f.name.removeSuffix(".html")
            // A page with no entry in the old index gets none in the new one, so read no longer
            // finds it.
            val entry = if (k == key) JSONObject().put("url", DalsaniaCachePolicy.normalizeUrl(url)) else old.optJSONObject(k)
            // savedAt and size are taken from the file itself, so they reflect the write and the
            // trim.
            entry?.let { index.put(k, it.put("savedAt", f.lastModified()).put("size", f.length())) }
        }
        DalsaniaCacheIo.writeAtomicText(File(dir, INDEX), index.toString())
        DalsaniaWebOfflineSession.markCachedAt(context, System.currentTimeMillis())
    }

    /** The saved copy of url (any age) or null. */
    fun read(context: Context, url: String): String? {
        val dir = dir(context)
        val key = keyOf(url)
        val index = DalsaniaCacheIo.readJson(File(dir, INDEX)) ?: return null
        // A missing index, a missing entry or a different stored URL all return null.
        if (index.optJSONObject(key)?.optString("url") != DalsaniaCachePolicy.normalizeUrl(url)) return null
        return DalsaniaCacheIo.readText(File(dir, "$key.html"))?.also { DalsaniaCacheLog.event("CACHE_HIT", "page") }
    }

    fun asHtmlResponse(context: Context, url: String): WebResourceResponse? =
        read(context, url)?.let { DalsaniaWebResponses.html(it.toByteArray(Charsets.UTF_8)) }

    /** Removes anything under dalsania_cache/ other than the current schema's folder. */
    fun migrateLegacy(context: Context) {
        // Any other folder here is deleted, so a change of SCHEMA_VERSION removes the older pages,
        // assets and images alike.
        File(context.filesDir, DalsaniaCachePolicy.ROOT_DIR).listFiles().orEmpty()
            .filter { it.name != "v${DalsaniaCachePolicy.SCHEMA_VERSION}" }
            .forEach { it.deleteRecursively() }
    }

    fun clearUser(context: Context) {
        // Only the current scope's folder is removed, and other users' pages stay.
        dir(context).deleteRecursively()
        DalsaniaCacheLog.event("CACHE_DELETE", "pages-user")
    }
}
