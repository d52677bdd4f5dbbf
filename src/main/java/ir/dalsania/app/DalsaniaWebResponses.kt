/*
 * Builds in-memory WebResourceResponse objects for cache misses and offline mode: an offline JSON
 * body, a blank dark HTML page, or an empty body. Each mime is cut at ';' and trimmed, and a blank
 * or null mime becomes application/octet-stream. The charset comes from
 * DalsaniaCachePolicy.interceptCharset.
 */
package ir.dalsania.app

import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream

/** پاسخ‌های امن برای cache miss و حالت آفلاین */
object DalsaniaWebResponses {

    /**
     * The byte arrays are shared, but each response wraps them in a new ByteArrayInputStream, so
     * no read position is shared.
     */
    private val offlineJson =
        """{"ok":false,"success":false,"offline":true}""".toByteArray(Charsets.UTF_8)

    private val silentHtmlBytes =
        """<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><style>html,body{margin:0;background:#030712;height:100%;overflow:hidden}</style></head><body></body></html>"""
            .toByteArray(Charsets.UTF_8)

    fun of(mime: String?, encoding: String?, bytes: ByteArray): WebResourceResponse {
        // For example, "text/css; charset=utf-8" becomes "text/css".
        val m = mime?.substringBefore(';')?.trim()?.ifBlank { null } ?: "application/octet-stream"
        return WebResourceResponse(m, DalsaniaCachePolicy.interceptCharset(m, encoding), ByteArrayInputStream(bytes))
    }

    fun html(bytes: ByteArray) = of("text/html", "utf-8", bytes)

    fun json(bytes: ByteArray) = of("application/json", "utf-8", bytes)

    fun jsonOffline() = json(offlineJson)

    fun silentHtml() = html(silentHtmlBytes)

    /**
     * When forCacheMiss returns null for a binary mime, the offline JSON is used instead, so this
     * never returns null.
     */
    fun empty(mime: String?) = forCacheMiss(mime) ?: jsonOffline()

    /**
     * پاسخ جایگزین برای cache miss بر اساس نوع mime.
     * باینری‌ها null = شبکه معمولی.
     */
    fun forCacheMiss(mime: String?): WebResourceResponse? {
        val m = mime?.substringBefore(';')?.trim()?.ifBlank { null } ?: "application/octet-stream"
        if (DalsaniaCachePolicy.isBinaryMime(m)) return null
        val lower = m.lowercase()
        // JSON is tested before HTML. "application/json" gives offline JSON, "text/html" gives the
        // silent page, and "text/css" gives an empty body.
        return when {
            lower.contains("json") -> jsonOffline()
            lower.contains("html") -> silentHtml()
            else -> of(m, DalsaniaCachePolicy.interceptCharset(m), ByteArray(0))
        }
    }
}
