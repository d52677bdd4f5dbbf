/*
 * Decides which URLs the offline layer may cache, serve from cache or queue, and holds the age,
 * count and size limits for those stores. Each URL check follows the same path: the URL must pass
 * isDalsaniaHttps, which hands off to UrlUtils. pathOf then gives the lowercased path, and
 * isSensitivePath can veto it before the exact set and then the prefix list are tried. The MIME
 * helpers guess a type from the file extension and decide whether a response gets a charset. The
 * object keeps no mutable state, so the calls can run in any order.
 */
package ir.dalsania.app

import java.net.URI
import java.util.Locale

/**
 * سیاست کش آفلاین.
 * چت/OTP/نشست/پرداخت/معامله در کش یا صف نمی‌روند.
 */
object DalsaniaCachePolicy {
    const val SCHEMA_VERSION = 2

    /**
     * The 60_000L literal makes each product a Long, for example 30 * 60_000 = 1,800,000 ms (30
     * minutes), and 24 * 60 * 60_000 = 86,400,000 ms (one day).
     */
    const val API_STALE_MS = 30 * 60_000L
    const val API_KEEP_MS = 24 * 60 * 60_000L
    const val MAX_API_ENTRIES = 80
    /**
     * These are 524,288 bytes per body and 4,194,304 bytes in total.
     */
    const val MAX_API_BODY_BYTES = 512 * 1024
    const val MAX_API_TOTAL_BYTES = 4L * 1024 * 1024

    const val SNAPSHOT_STALE_MS = 6 * 60 * 60_000L
    const val MAX_SNAPSHOTS = 24
    const val MAX_SNAPSHOT_TOTAL_BYTES = 12L * 1024 * 1024
    const val MAX_HTML_BYTES = 1_500_000

    /**
     * 7 * 24 * 60 * 60_000 = 604,800,000 ms, or seven days, the same value as ASSET_TTL_MS.
     */
    const val QUEUE_TTL_MS = 7 * 24 * 60 * 60_000L
    const val QUEUE_MAX_RETRY = 6
    const val MAX_QUEUE_ITEMS = 40

    const val MAX_ASSET_FILES = 800
    const val MAX_ASSET_BYTES = 4 * 1024 * 1024
    const val MAX_ASSET_TOTAL_BYTES = 80L * 1024 * 1024
    const val ASSET_TTL_MS = 7 * 24 * 60 * 60_000L

    const val ROOT_DIR = "dalsania_cache"

    private val SENSITIVE_EXACT = setOf(
        "/express/partner/api/login-request",
        "/express/partner/api/verify",
        "/express/partner/otp/resend",
        "/express/partner/api/logout",
        "/express/partner/api/profile/update",
        "/express/partner/api/profile/avatar",
        "/api/fcm/register",
        "/api/fcm/unregister",
        "/api/express/app-version",
        "/api/app/version",
        "/api/fcm/mobile-config",
    )

    private val SENSITIVE_SUBSTRINGS = listOf(
        "/deal", "/pay", "/payment", "/visit", "/verify", "/otp", "/login", "/logout",
        "/wallet", "/settlement", "/finance", "/ai/chat", "/api/profile/update", "/api/profile/avatar",
    )

    // مسیرهای GET امن (تطابق دقیق)
    private val SAFE_GET_EXACT = setOf(
        "/express/partner/api/notes",
        "/express/partner/api/notifications",
        "/express/partner/api/notifications/unread-count",
        "/express/partner/api/public-lands",
        "/express/partner/api/postchi/messages",
        "/express/partner/profile/data",
        "/express/partner/profile/edit/data",
        "/express/partner/routine/data",
        "/express/partner/routine/steps/detail",
        "/express/partner/commissions/data",
        "/express/partner/dashboard/data",
        "/express/partner/home/data",
        "/express/partner/ai/history",
        "/express/partner/api/training/data",
        "/express/partner/api/levels/data",
        "/express/partner/api/invite/data",
        "/express/partner/api/apply/data",
        "/express/partner/api/requests/data",
        "/express/partner/api/listings/data",
        "/express/partner/api/legal/data",
        "/api/menu",
    )

    // پیشوندهای مسیر GET امن
    private val SAFE_GET_PREFIX = listOf(
        "/express/partner/api/notes",
        "/express/partner/api/notifications",
        "/express/partner/api/public-lands",
        "/express/partner/api/training",
        "/express/partner/api/levels",
        "/express/partner/api/invite",
        "/express/partner/api/apply",
        "/express/partner/api/requests",
        "/express/partner/api/listings",
        "/express/partner/api/legal",
        "/api/express/",
    )

    // POSTهای قابل صف (تطابق دقیق)
    private val QUEUEABLE_POST_EXACT = setOf(
        "/express/partner/api/notes",
        "/express/partner/api/notifications/read-all",
    )

    // پیشوندهای POST قابل صف
    private val QUEUEABLE_POST_PREFIX = listOf(
        "/express/partner/api/notes/",
        "/express/partner/api/notifications/",
    )

    /**
     * Only the end of the whole lowercased string is checked, so a URL with a query such as
     * "a.png?v=1" falls through to "application/octet-stream".
     */
    fun guessMime(url: String): String {
        val u = url.lowercase(Locale.US)
        return when {
            u.endsWith(".png") -> "image/png"
            u.endsWith(".jpg") || u.endsWith(".jpeg") -> "image/jpeg"
            u.endsWith(".webp") -> "image/webp"
            u.endsWith(".gif") -> "image/gif"
            u.endsWith(".svg") -> "image/svg+xml"
            u.endsWith(".css") -> "text/css"
            u.endsWith(".js") -> "application/javascript"
            u.endsWith(".woff2") -> "font/woff2"
            u.endsWith(".woff") -> "font/woff"
            u.endsWith(".ttf") -> "font/ttf"
            u.endsWith(".json") -> "application/json"
            else -> "application/octet-stream"
        }
    }

    fun isBinaryMime(mime: String?): Boolean {
        // Parameters after ';' are dropped, and null becomes "", which counts as not binary. For
        // example, "image/svg+xml; charset=utf-8" reduces to "image/svg+xml" and returns false.
        val m = (mime ?: "").substringBefore(';').trim().lowercase(Locale.US)
        // SVG متنی حساب می‌شود
        if (m.contains("svg")) return false
        return m.startsWith("image/") || m.startsWith("font/") || m.startsWith("audio/") ||
            m.startsWith("video/") || m.contains("woff") ||
            m.contains("octet-stream") || m.contains("wasm")
    }

    fun isCacheableAssetContentType(ct: String): Boolean {
        // Unlike isBinaryMime, parameters are not stripped, so contains() checks still match a
        // header such as "text/css; charset=utf-8".
        val c = ct.lowercase(Locale.US)
        return c.startsWith("image/") || c.contains("text/css") ||
            c.contains("javascript") || c.contains("ecmascript") ||
            c.startsWith("font/") || c.contains("woff") || c.contains("svg") ||
            c.contains("octet-stream")
    }

    /** مسیر پنل همکار */
    fun isPartnerPath(url: String?): Boolean {
        if (url == null) return false
        val p = pathOf(url).lowercase(Locale.US)
        // Matches "/express/partner" and anything below it, but not "/express/partnerx". A
        // trailing slash has already been removed by pathOf.
        return p == "/express/partner" || p.startsWith("/express/partner/")
    }

    /** فقط POSTهای notes/notifications همکار؛ مسیرهای حساس هرگز */
    fun isQueueablePost(url: String?): Boolean {
        if (url == null) return false
        if (!isDalsaniaHttps(url)) return false
        val path = pathOf(url).lowercase(Locale.US)
        if (isSensitivePath(path)) return false
        // pathOf has already removed a trailing slash, so "…/api/notes/" matches the exact entry
        // "/express/partner/api/notes", and "…/notes/12" matches the prefix list.
        if (path in QUEUEABLE_POST_EXACT) return true
        return QUEUEABLE_POST_PREFIX.any { path.startsWith(it) }
    }

    fun isSafeGetApi(url: String?): Boolean {
        if (url == null) return false
        if (!isDalsaniaHttps(url)) return false
        val path = pathOf(url).lowercase(Locale.US)
        // The sensitive check runs first, so "/api/express/app-version" is rejected even though it
        // starts with the safe prefix "/api/express/".
        if (isSensitivePath(path)) return false
        if (path in SAFE_GET_EXACT) return true
        return SAFE_GET_PREFIX.any { path.startsWith(it) }
    }

    fun isSensitivePath(pathOrUrl: String): Boolean {
        // A bare path gets a scheme and host added so URI parsing returns it as a path. Any string
        // that starts with "http" is parsed as given.
        val p = pathOf(if (pathOrUrl.startsWith("http")) pathOrUrl else "https://site.example$pathOrUrl").lowercase(Locale.US)
        // This exemption wins over both lists, so "/express/partner/profile/data" is not
        // sensitive, although it contains "/profile".
        if (p.endsWith("/data") && (p.contains("/commissions") || p.contains("/routine") || p.contains("/profile"))) {
            return false
        }
        if (p in SENSITIVE_EXACT) return true
        // This is a plain substring test, so "/express/partner/deals" matches "/deal" and
        // "/api/payments" matches "/pay".
        return SENSITIVE_SUBSTRINGS.any { p.contains(it) }
    }

    /** مسیرهای static/uploads/media/fonts */
    fun isStaticAssetPath(url: String?): Boolean {
        if (url == null) return false
        val p = pathOf(url).lowercase(Locale.US)
        return p.startsWith("/static/") || p.startsWith("/uploads/") || p.startsWith("/media/") || p.startsWith("/fonts/")
    }

    fun normalizeUrl(raw: String?): String {
        val u = raw?.trim().orEmpty()
        if (u.isEmpty()) return ""
        return try {
            val uri = URI(u)
            // host[:port], as the host checks compare it, so a site on a non-default port keeps it.
            val host = (uri.authority?.substringAfterLast('@') ?: "").lowercase(Locale.US).removePrefix("www.")
            // URI.path is the decoded path, while rawQuery keeps its percent-encoding as received.
            val path = uri.path ?: "/"
            val query = uri.rawQuery
            "https://$host${path.ifBlank { "/" }}" + if (query.isNullOrBlank()) "" else "?$query"
        } catch (_: Throwable) {
            u
        }
    }

    fun pathOf(url: String): String {
        return try {
            val path = URI(url.trim()).path ?: "/"
            // اسلش پایانی حذف می‌شود
            if (path.length > 1 && path.endsWith("/")) path.trimEnd('/') else path
        } catch (_: Throwable) {
            "/"
        }
    }

    /**
     * charset پاسخ: برای باینری خالی، وگرنه مقدار درخواستی یا utf-8.
     */
    fun interceptCharset(mime: String?, requested: String? = null): String {
        // "image/png" gives "", and "text/html" with no requested charset gives "utf-8". A blank
        // requested value also falls back to "utf-8".
        if (isBinaryMime(mime)) return ""
        return requested?.trim().orEmpty().ifBlank { "utf-8" }
    }

    fun isDalsaniaHttps(url: String?): Boolean = UrlUtils.isTrustedDalsaniaHttps(url?.trim().orEmpty())
}
