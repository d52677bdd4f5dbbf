/*
 * Recognizes WebView error pages by substring matches on the lowercased URL. It hides them behind
 * a blank dark page, either by reloading a WebView or by answering an intercepted main-frame
 * request. It also tells whether a URL is a neutral placeholder such as about:blank.
 */
package ir.dalsania.app

import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** detects chrome-error pages and replaces them with a silent placeholder */
object DalsaniaWebViewErrorShield {

    /**
     * Same markup as the silent HTML in DalsaniaWebResponses, so keep both in step.
     */
    private const val SILENT_HTML =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><style>html,body{margin:0;background:#030712;height:100%;overflow:hidden}</style></head><body></body></html>"

    /**
     * The length limit applies to the untrimmed URL, so a data:text/html URL of 2000 characters
     * returns false.
     */
    fun isNeutralPlaceholderUrl(url: String?): Boolean {
        if (url == null) return false
        val lower = url.trim().lowercase()
        if (lower == "about:blank" || lower.startsWith("about:blank#")) return true
        return lower.startsWith("data:text/html") && url.length < 1800
    }

    /**
     * Most markers match anywhere in the URL, but "neterror" only counts on about: URLs.
     */
    fun looksLikeChromeErrorPage(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val lower = url.lowercase()
        return lower.contains("chrome-error://") ||
            lower.contains("chromewebdata") ||
            lower.contains("about:neterror") ||
            lower.contains("edge-error://") ||
            lower.contains("webview-error") ||
            (lower.contains("neterror") && lower.startsWith("about:"))
    }

    fun clearToSilentPlaceholder(wv: WebView?) {
        if (wv == null) return
        try {
            // Stopping first keeps the pending load from replacing the placeholder. Failures are
            // ignored, and no base URL or history URL is set.
            wv.stopLoading()
            wv.loadDataWithBaseURL(null, SILENT_HTML, "text/html", "utf-8", null)
        } catch (_: Exception) {
        }
    }

    /**
     * Below API 23 this always returns false, and only main-frame requests are checked.
     */
    fun shouldInterceptChromeErrorMainFrame(request: WebResourceRequest?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        if (request?.isForMainFrame != true) return false
        return looksLikeChromeErrorPage(request.url?.toString())
    }

    /**
     * Intercepted responses use the bytes from DalsaniaWebResponses, while SILENT_HTML is used
     * only for loadDataWithBaseURL.
     */
    fun silentHtmlResponse(): WebResourceResponse =
        DalsaniaWebResponses.silentHtml()
}
