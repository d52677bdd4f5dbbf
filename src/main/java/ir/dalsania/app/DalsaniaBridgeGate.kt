package ir.dalsania.app

import android.webkit.WebView

/**
 * Decides whether the JavaScript bridge may be used by the page loaded in a WebView.
 */
object DalsaniaBridgeGate {

    /**
     * Volatile because rememberUrl and isTrustedPage may run on different threads.
     */
    @Volatile
    private var lastKnownUrl: String = ""

    /** True if the current page, or the last remembered URL, is a trusted HTTPS page. */
    fun isTrustedPage(webView: WebView?): Boolean {
        // WebView.url is read only on the main thread. Elsewhere it counts as unreadable and the
        // remembered URL decides.
        val activeUrl = if (DalsaniaSafe.isMainThread()) {
            runCatching { webView?.url?.trim().orEmpty() }.getOrDefault("")
        } else {
            ""
        }
        // about:/data:/chrome: URLs are never trusted. The last remembered URL is only
        // consulted when the current one cannot be read (e.g. off the main thread).
        if (activeUrl.isNotEmpty()) return isTrustedUrl(activeUrl)
        // If nothing has been remembered, this is empty and returns false.
        return isTrustedUrl(lastKnownUrl)
    }

    fun isTrustedOrigin(origin: String?): Boolean {
        val normalized = origin?.trim().orEmpty()
        if (normalized.isEmpty()) return false
        return UrlUtils.isTrustedDalsaniaHttps(normalized)
    }

    fun isTrustedUrl(url: String?): Boolean {
        val normalized = url?.trim().orEmpty()
        if (normalized.isEmpty()) return false
        // The scheme prefixes are matched case-insensitively.
        if (normalized.startsWith("about:", true) ||
            normalized.startsWith("data:", true) ||
            normalized.startsWith("chrome:", true)
        ) {
            return false
        }
        return UrlUtils.isTrustedDalsaniaHttps(normalized)
    }

    fun rememberUrl(url: String?) {
        val normalized = url?.trim().orEmpty()
        // Blank URLs are ignored, so the previous remembered URL stays in effect.
        if (normalized.isNotEmpty()) lastKnownUrl = normalized
    }
}
