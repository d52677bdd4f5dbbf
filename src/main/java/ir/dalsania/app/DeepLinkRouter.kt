/*
 * Turns an incoming link string into a Route, which holds an in-app destination, the web URL to
 * open and whether sign-in is needed. resolve parses the string with java.net.URI and rejects
 * hosts other than PartnerApi.HOST and its subdomains. It then normalizes the path, checks APK
 * download paths first, and walks an ordered list of path patterns, with a partner-home fallback
 * for everything else. Each result goes through logIncoming before it is returned. The object
 * keeps no mutable state, so calls are independent.
 */
package ir.dalsania.app

import android.util.Log
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * مسیریابی لینک‌های ورودی به مقصد اپ.
 *
 * - مسیرهای ناشناخته به Fallback داخلی اپ می‌روند.
 */
object DeepLinkRouter {

    private const val TAG = "DeepLinkRouter"
    /**
     * A getter rather than a stored value, so each use reads PartnerApi.HOST again instead of
     * copying it once when the object is initialized.
     */
    private val HOST get() = PartnerApi.HOST

    enum class DestinationType {
        PROPERTY_DETAIL,
        PROFILE,
        PARTNER_HOME,
        PARTNER_COMMISSIONS,
        PARTNER_ROUTINE,
        PARTNER_LANDS,
        PARTNER_NOTIFICATIONS,
        /** ورود پارتنر */
        PARTNER_LOGIN,
        /** مسیرهای generic پارتنر */
        PARTNER_WEB,
        PUBLIC_HOME,
        SEARCH,
        EXPRESS_PUBLIC,
        APK_DOWNLOAD,
        UNKNOWN_FALLBACK,
    }

    /**
     * Result of resolve: targetUrl is always an absolute https URL on HOST, propertyId carries an
     * extracted id or express code, and logLabel appears only in the log line.
     */
    data class Route(
        val type: DestinationType,
        val targetUrl: String,
        val requiresAuth: Boolean,
        val propertyId: String? = null,
        val originalUri: String = "",
        val logLabel: String = "",
    )

    /** مسیرهای دانلود APK */
    private fun isApkDownloadPath(path: String): Boolean {
        /**
         * Lowercased first, so /Uploads/APK/App.APK matches as well.
         */
        val p = path.lowercase(Locale.US)
        return p == "/d" ||
            p.endsWith(".apk") ||
            p.startsWith("/uploads/apk/")
    }

    /** مسیرهای عمومی پارتنرِ بدون نیاز به ورود */
    private fun isPublicPartnerPath(path: String): Boolean {
        val p = path.lowercase(Locale.US)
        // These are prefix checks, so anything below these sections, such as
        // /express/partner/training/intro, is public too.
        return p.startsWith("/express/partner/training") ||
            p.startsWith("/express/partner/levels") ||
            p.startsWith("/express/partner/plus") ||
            p.startsWith("/express/partner/cooperation") ||
            p.startsWith("/express/partner/legal") ||
            p.startsWith("/express/partner/login")
    }

    fun resolve(raw: String?): Route {
        val original = raw.orEmpty()
        // Built up front so each rejection can return it as is or relabel it through copy; it
        // points at the partner home and needs no sign-in.
        val fallback = Route(
            type = DestinationType.UNKNOWN_FALLBACK,
            targetUrl = "https://$HOST/express/partner/",
            requiresAuth = false,
            originalUri = original,
            logLabel = "fallback_home",
        )
        // Null, empty and whitespace-only input never reaches URI parsing.
        if (raw.isNullOrBlank()) {
            logIncoming(raw, fallback)
            return fallback
        }

        // URI throws on malformed input; runCatching turns that into null and the elvis returns
        // the fallback. The blank check above lets raw be used as non-null here.
        val uri = runCatching { URI(raw.trim()) }.getOrNull()
            ?: return fallback.also { logIncoming(raw, it) }

        val host = (uri.authority?.substringAfterLast('@') ?: "").lowercase(Locale.US).removePrefix("www.")
        // The leading dot keeps subdomains like a.dalsania.ir but rejects look-alikes such as
        // xvinor.ir.
        if (host != HOST && !host.endsWith(".$HOST")) {
            return fallback.also { logIncoming(raw, it) }
        }

        // From here on the path never ends in a slash except for the root, so /express/partner/
        // and /express/partner take the same branch.
        val path = normalizePath(uri.path)

        // Checked before the ordered routes, and the original path and query are discarded: both
        // /uploads/apk/x.apk and /express/partner/download-app open the fixed /d page.
        if (isApkDownloadPath(path) || path.equals("/express/partner/download-app", ignoreCase = true)) {
            return Route(
                type = DestinationType.APK_DOWNLOAD,
                targetUrl = "https://$HOST/d",
                requiresAuth = false,
                originalUri = raw,
                logLabel = "apk_download",
            ).also { logIncoming(raw, it) }
        }

        // Branches are tried top to bottom, so the specific patterns must stay above the broad
        // /express/partner prefix; the regex branches ignore case, while the literal comparisons
        // are exact.
        val routed = when {
            path.matches(Regex("^/property/([^/]+)$", RegexOption.IGNORE_CASE)) -> {
                // The pattern is run again to read the id, because matches gives no groups. [^/]+
                // cannot be empty, so the blank check only catches ids such as /property/%20,
                // which URI decodes to a space.
                val id = captureGroup("^/property/([^/]+)$", path)
                if (id.isNullOrBlank()) fallback.copy(originalUri = raw, logLabel = "property_missing_id")
                else propertyRoute(id, raw)
            }
            // Example: /express/partner/lands/42 gives a PROPERTY_DETAIL route with propertyId 42;
            // the bare /express/partner/lands is left to the PARTNER_LANDS branch.
            path.matches(Regex("^/express/partner/lands/([^/]+)$", RegexOption.IGNORE_CASE)) -> {
                val id = captureGroup("^/express/partner/lands/([^/]+)$", path)
                if (id.isNullOrBlank()) fallback.copy(originalUri = raw, logLabel = "land_missing_id")
                else propertyRoute(id, raw, partner = true)
            }
            path.matches(Regex("^/express/([^/]+)$", RegexOption.IGNORE_CASE)) -> {
                val code = captureGroup("^/express/([^/]+)$", path)
                when {
                    code.isNullOrBlank() -> fallback.copy(originalUri = raw, logLabel = "express_missing_code")
                    // After normalizePath, /express/partner/ arrives here with code partner and
                    // becomes the partner home, not PARTNER_WEB; any other single segment, such as
                    // /express/abc, is a public express page.
                    code.equals("partner", ignoreCase = true) -> partnerHomeRoute(raw, uri)
                    else -> Route(
                        type = DestinationType.EXPRESS_PUBLIC,
                        targetUrl = "https://$HOST/express/$code",
                        requiresAuth = false,
                        propertyId = code,
                        originalUri = raw,
                        logLabel = "express_public:$code",
                    )
                }
            }
            // The short /profile form is rewritten onto the partner profile page, keeping the raw
            // query.
            path == "/profile" || path.startsWith("/profile/") ->
                Route(DestinationType.PROFILE, "https://$HOST/express/partner/profile${querySuffix(uri)}", true, originalUri = raw, logLabel = "profile_short")
            path == "/express/partner/profile" || path.startsWith("/express/partner/profile/") ->
                Route(DestinationType.PROFILE, "https://$HOST$path${querySuffix(uri)}", true, originalUri = raw, logLabel = "profile")
            path == "/express/partner/commissions" || path.startsWith("/express/partner/commissions/") ->
                Route(DestinationType.PARTNER_COMMISSIONS, "https://$HOST$path${querySuffix(uri)}", true, originalUri = raw, logLabel = "commissions")
            path == "/express/partner/routine" || path.startsWith("/express/partner/routine/") ->
                Route(DestinationType.PARTNER_ROUTINE, "https://$HOST$path${querySuffix(uri)}", true, originalUri = raw, logLabel = "routine")
            // Both forms open my-properties, and any query string is dropped.
            path == "/express/partner/my-properties" || path == "/express/partner/lands" ->
                Route(DestinationType.PARTNER_LANDS, "https://$HOST/express/partner/my-properties", true, originalUri = raw, logLabel = "my_properties")
            path == "/express/partner/notifications" || path.startsWith("/express/partner/notifications/") ->
                Route(DestinationType.PARTNER_NOTIFICATIONS, "https://$HOST$path${querySuffix(uri)}", true, originalUri = raw, logLabel = "notifications")
            path == "/express/partner/login" || path.startsWith("/express/partner/login/") ->
                Route(DestinationType.PARTNER_LOGIN, "https://$HOST$path${querySuffix(uri)}", false, originalUri = raw, logLabel = "login")
            path == "/express/partner/home" ->
                partnerHomeRoute(raw, uri)
            // Catch-all for the remaining partner pages: requiresAuth is the inverse of
            // isPublicPartnerPath, so /express/partner/levels is open while
            // /express/partner/settings needs sign-in.
            path.startsWith("/express/partner") ->
                Route(
                    DestinationType.PARTNER_WEB,
                    "https://$HOST$path${querySuffix(uri)}",
                    isPublicPartnerPath(path).not(),
                    originalUri = raw,
                    logLabel = "partner_web",
                )
            // /search is served by the /public page; /public paths pass through unchanged.
            path == "/public" || path.startsWith("/public/") || path == "/search" ->
                Route(DestinationType.SEARCH, "https://$HOST${if (path == "/search") "/public" else path}${querySuffix(uri)}", false, originalUri = raw, logLabel = "search")
            path == "/" || path == "/home" ->
                Route(DestinationType.PUBLIC_HOME, "https://$HOST/", false, originalUri = raw, logLabel = "public_home")
            path.isEmpty() ->
                Route(DestinationType.PUBLIC_HOME, "https://$HOST/", false, originalUri = raw, logLabel = "public_home")
            else ->
                fallback.copy(originalUri = raw, logLabel = "unknown_path:$path")
        }
        return routed.also { logIncoming(raw, it) }
    }

    /**
     * لاگ سبک روی logcat.
     */
    private fun logIncoming(raw: String?, route: Route) {
        runCatching {
            // Wrapped in runCatching so a failing Log call, as with the unmocked android.util.Log
            // in local JVM tests, can never make resolve throw.
            Log.i(TAG, "deeplink in raw=${raw.orEmpty()} type=${route.type} auth=${route.requiresAuth} label=${route.logLabel} target=${route.targetUrl}")
        }
    }

    /** ساخت مسیر ورود پارتنر — مقصد اصلی در پارامتر next */
    fun loginUrlFor(pendingTarget: String): String =
        "https://$HOST/express/partner/login?next=${URLEncoder.encode(pendingTarget, StandardCharsets.UTF_8.name())}"

    /**
     * A land query parameter turns the partner home into that property's page; for example,
     * /express/partner?land=42 resolves to /express/partner/lands/42. Without it, the home route
     * needs no sign-in.
     */
    private fun partnerHomeRoute(raw: String, uri: URI): Route {
        val landId = queryParam(uri, "land")
        return if (!landId.isNullOrBlank()) {
            propertyRoute(landId, raw, partner = true)
        } else {
            Route(DestinationType.PARTNER_HOME, "https://$HOST/express/partner/", false, originalUri = raw, logLabel = "partner_home")
        }
    }

    /**
     * Every property route shares this target under /express/partner/lands and needs no sign-in;
     * the id goes into the URL as extracted.
     */
    private fun propertyRoute(id: String, raw: String, partner: Boolean = false) =
        Route(
            type = DestinationType.PROPERTY_DETAIL,
            targetUrl = "https://$HOST/express/partner/lands/$id",
            requiresAuth = false,
            propertyId = id,
            originalUri = raw,
            logLabel = "property:$id",
        )

    private fun normalizePath(path: String?): String {
        // Example: null or a blank path becomes /, and /express/partner/ becomes /express/partner;
        // the length check keeps the root as /.
        var p = path?.trim().orEmpty().ifEmpty { "/" }
        if (p.length > 1 && p.endsWith("/")) p = p.removeSuffix("/")
        if (!p.startsWith("/")) p = "/$p"
        return p
    }

    private fun captureGroup(pattern: String, input: String): String? {
        // groupValues[1] is the first capture group; the result is null when the pattern does not
        // match.
        return Regex(pattern, RegexOption.IGNORE_CASE).find(input)?.groupValues?.getOrNull(1)
    }

    private fun queryParam(uri: URI, name: String): String? {
        // Works on the raw query so that an encoded & or = inside a value does not split it; only
        // the chosen value is decoded.
        val q = uri.rawQuery ?: return null
        // The first decoded match wins even when it is blank, so land=&land=42 yields null, not
        // 42.
        return q.split("&")
            .mapNotNull { part ->
                val idx = part.indexOf('=')
                // Parts without =, or with an empty key, are skipped; the key comparison is
                // case-sensitive.
                if (idx <= 0) null else {
                    val key = part.substring(0, idx)
                    if (key != name) null else {
                        runCatching {
                            // URLDecoder also turns + into a space; a value it cannot decode, such
                            // as a lone %, is dropped, and the next matching part is used.
                            URLDecoder.decode(part.substring(idx + 1), StandardCharsets.UTF_8.name())
                        }.getOrNull()
                    }
                }
            }
            .firstOrNull()
            ?.takeIf { it.isNotBlank() }
    }

    private fun querySuffix(uri: URI): String {
        // rawQuery keeps the percent-encoding, so the query is forwarded unchanged; the URI
        // fragment is never carried over.
        val q = uri.rawQuery
        return if (q.isNullOrBlank()) "" else "?$q"
    }
}
