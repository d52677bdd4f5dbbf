/*
 * Thread-aware helpers for Activity, CookieManager and WebView access, with exceptions swallowed
 * through runCatching. The cookie and WebView-usable checks return "" or false off the main thread
 * rather than switching threads. onMain runs inline on the main thread or posts to one shared
 * main-looper Handler. evalJs always posts to the WebView's own queue.
 */
package ir.dalsania.app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView

object DalsaniaSafe {
    private val main = Handler(Looper.getMainLooper())

    fun isActivityAlive(activity: Activity?): Boolean {
        if (activity == null) return false
        if (activity.isFinishing) return false
        return !activity.isDestroyed
    }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * On the main thread the block runs now with exceptions discarded; otherwise it is posted and
     * the caller returns without waiting.
     */
    fun onMain(block: () -> Unit) {
        if (isMainThread()) {
            runCatching(block)
        } else {
            main.post(TaggedRunnable(5, block))
        }
    }

    @JvmStatic
    fun runBlockOnMain(block: () -> Unit) {
        runCatching(block)
    }

    fun cookieOrEmpty(url: String): String {
        // Off the main thread no cookie is read, so callers get "" just as for a URL with no
        // cookies.
        if (!isMainThread()) return ""
        return runCatching {
            CookieManager.getInstance().getCookie(url)?.trim().orEmpty()
        }.getOrElse { "" }
    }

    fun webUrl(webView: WebView?): String? =
        runCatching { webView?.url }.getOrNull()

    fun isWebViewUsable(webView: WebView?): Boolean {
        if (webView == null) return false
        if (!isMainThread()) return false
        // Reading url serves as a probe: any exception it throws marks the WebView as unusable.
        return runCatching {
            webView.url
            true
        }.getOrElse { false }
    }

    /**
     * The script is posted even when called on the main thread, so it runs after the current task;
     * a null WebView is ignored.
     */
    fun evalJs(webView: WebView?, script: String, callback: ValueCallback<String>? = null) {
        if (webView == null) return
        runCatching {
            webView.post(TaskRunnable(webView, script, callback, 5))
        }
    }

    /** The posted body of evalJs (TaskRunnable's script kind). */
    @JvmStatic
    fun evalJsNow(webView: WebView, script: String, callback: ValueCallback<String>?) {
        runCatching {
            webView.evaluateJavascript(script, callback)
        }
    }
}
