package ir.dalsania.app

import java.net.URI
import java.util.Locale

/** Host checks for the site's own URLs (PartnerApi.HOST or its subdomains). */
object UrlUtils {
    /** The site's host or a subdomain of it, any scheme; false when the URL does not parse. */
    fun isDalsaniaDomain(url: String): Boolean {
        val uri = runCatching { URI(url.trim()) }.getOrNull() ?: return false
        val host = (uri.authority?.substringAfterLast('@') ?: "").lowercase(Locale.US).removePrefix("www.")
        val site = PartnerApi.HOST
        return host == site || host.endsWith(".$site")
    }

    /** https only, on the site's host or a subdomain of it. */
    fun isTrustedDalsaniaHttps(url: String): Boolean {
        val scheme = runCatching { URI(url.trim()).scheme }.getOrNull() ?: return false
        return scheme.equals("https", ignoreCase = true) && isDalsaniaDomain(url)
    }

    /** The APK paths DeepLinkRouter routes to the download: /d, *.apk, /uploads/apk/. */
    fun isApkDownloadUrl(url: String): Boolean {
        val p = DalsaniaCachePolicy.pathOf(url).lowercase(Locale.US)
        return p == "/d" || p.endsWith(".apk") || p.startsWith("/uploads/apk/")
    }

    /** A trusted https URL of a public file: an APK path or the site's uploads/media. */
    fun isSafePublicDownloadUrl(url: String): Boolean {
        if (!isTrustedDalsaniaHttps(url)) return false
        val p = DalsaniaCachePolicy.pathOf(url).lowercase(Locale.US)
        return isApkDownloadUrl(url) || p.startsWith("/uploads/") || p.startsWith("/media/")
    }
}
