/*
 * Builds and normalizes partner-panel URLs on top of PartnerApi.BASE. Relative inputs are joined
 * to the base. Blank or non-Dalsania inputs fall back to ENTRY. A bare dashboard URL with no query
 * collapses to ENTRY. The getters re-read BASE on every access, so each URL follows the current
 * PartnerApi.BASE.
 */
package ir.dalsania.app

import java.net.URI

/** URLهای سایت برای پنل شریک — مسیر ورود /express/partner/ است */
object DalsaniaPartnerUrls {
    val BASE get() = PartnerApi.BASE

    val ENTRY get() = "$BASE/express/partner/"

    val DASHBOARD get() = "$BASE/express/partner/dashboard"

    val COMMISSIONS get() = "$BASE/express/partner/commissions"

    /**
     * These are compared against a path whose trailing slash is already removed, so
     * "/express/partner/" input matches via "/express/partner".
     */
    private val BARE_ENTRY_PATHS = setOf(
        "/express/partner",
        "/express/partner/",
        "/express/partner/dashboard",
    )

    /**
     * Absolute http(s) input is returned unchanged, while "/x" becomes "$BASE/x" and "x/y" becomes
     * "$BASE/x/y".
     */
    fun toAbsolute(url: String): String {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return ENTRY
        return when {
            trimmed.startsWith("http://") || trimmed.startsWith("https://") -> trimmed
            trimmed.startsWith("/") -> "$BASE$trimmed"
            else -> "$BASE/$trimmed"
        }
    }

    fun isBareDashboard(url: String): Boolean {
        return try {
            val uri = URI(toAbsolute(url))
            // Example: ".../express/partner/dashboard/" gives path "/express/partner/dashboard"
            // and, with no query, returns true; "?tab=1" makes it false, and any parse error gives
            // false.
            val path = uri.path.orEmpty().removeSuffix("/").ifEmpty { "/" }
            path == "/express/partner/dashboard" && uri.query.isNullOrBlank()
        } catch (e: Exception) {
            false
        }
    }

    fun normalizeEntryUrl(url: String?): String {
        val raw = url?.trim().orEmpty()
        if (raw.isEmpty()) return ENTRY
        // URLs outside the Dalsania domain are replaced by ENTRY.
        if (!UrlUtils.isDalsaniaDomain(toAbsolute(raw))) return ENTRY
        return try {
            val absolute = toAbsolute(raw)
            val uri = URI(absolute)
            val path = uri.path.orEmpty().removeSuffix("/").ifEmpty { "/" }
            when {
                path in BARE_ENTRY_PATHS && uri.query.isNullOrBlank() -> ENTRY
                else -> absolute
            }
        } catch (e: Exception) {
            // If URI parsing fails, isBareDashboard also fails to parse and returns false, so the
            // absolute form is usually what comes back.
            if (isBareDashboard(raw)) ENTRY else toAbsolute(raw)
        }
    }

    fun resolvePostLoginUrl(redirect: String?): String {
        val target = redirect?.trim().orEmpty()
        if (target.isEmpty()) return ENTRY
        val absolute = toAbsolute(target)
        // As in normalizeEntryUrl, a target outside the Dalsania domain is replaced by ENTRY.
        if (!UrlUtils.isDalsaniaDomain(absolute)) return ENTRY
        // "/express/partner/dashboard?tab=2" is kept as an absolute URL, while the bare
        // "/express/partner/dashboard" becomes ENTRY.
        return if (isBareDashboard(absolute)) ENTRY else absolute
    }
}
