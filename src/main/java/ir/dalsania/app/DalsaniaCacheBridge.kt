/*
 * Exposes network state and the offline queue to page JavaScript under JS_INTERFACE_NAME, and
 * pushes queued items back to the page through dispatchSync. Each read wraps its lookup in
 * runCatching, so the page gets a fixed fallback instead of an exception. Only the three
 * queue-changing calls check the page showing at call time.
 */
package ir.dalsania.app

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JS-callable helpers for offline queueing and diagnostics.
 */
class DalsaniaCacheBridge(
    private val context: Context,
    private val webViewProvider: () -> WebView?,
) {
    companion object {
        const val JS_INTERFACE_NAME = "DalsaniaNativeCache"

        /**
         * With no WebView nothing is sent. The queue's JSON text is spliced into the script as a
         * literal, so the page receives a real array; lastCachedAt 0 arrives as
         * detail.lastCachedAt 0.
         */
        fun dispatchSync(webView: WebView?, queue: JSONArray, lastCachedAt: Long) {
            if (webView == null) return
            val script = """
                (function(){
                  try {
                    var q = $queue;
                    window.dispatchEvent(new CustomEvent('dalsania:offline-sync', {
                      detail: { queue: q, lastCachedAt: $lastCachedAt }
                    }));
                    if (typeof window.dalsaniaReplayOfflineQueue === 'function') {
                      window.dalsaniaReplayOfflineQueue(q);
                    }
                  } catch (_) {}
                })();
            """.trimIndent()
            DalsaniaSafe.evalJs(webView, script)
        }
    }

    @JavascriptInterface
    fun isOnline(): Boolean = runCatching {
        DalsaniaNetworkStatus.isOnline(context)
    }.getOrDefault(false)

    @JavascriptInterface
    fun networkState(): String = runCatching {
        DalsaniaNetworkStatus.current(context).name
    }.getOrDefault("OFFLINE")

    @JavascriptInterface
    fun lastCachedAt(): Long = runCatching {
        DalsaniaWebOfflineSession.lastCachedAt(context)
    }.getOrDefault(0L)

    @JavascriptInterface
    fun pendingQueue(): String = runCatching {
        DalsaniaOfflineQueue.snapshotJson(context.applicationContext).toString()
    }.getOrDefault("[]")

    @JavascriptInterface
    @Throws(JSONException::class)
    fun enqueue(type: String?, url: String?, body: String?): String = runCatching {
        // An untrusted page gets {"ok":false,"message":"untrusted"} and nothing is queued.
        if (!trusted()) {
            return@runCatching JSONObject().put("ok", false).put("message", "untrusted").toString()
        }
        DalsaniaOfflineQueue.enqueue(
            context.applicationContext,
            type = type?.trim().orEmpty().ifBlank { "post" },
            url = url?.trim().orEmpty(),
            method = "POST",
            body = body,
        ).toString()
    }.getOrElse {
        // Any exception while queueing yields a result marked not queued and offline, instead of
        // an error thrown into JavaScript.
        JSONObject().put("ok", false).put("queued", false).put("offline", true).toString()
    }

    @JavascriptInterface
    fun ackQueueItem(id: String?) {
        val safe = id?.trim().orEmpty()
        // Blank ids and calls from untrusted pages are dropped silently; the caller gets no
        // result, and errors are swallowed.
        if (safe.isEmpty() || !trusted()) return
        runCatching {
            DalsaniaOfflineQueue.ack(context.applicationContext, safe)
        }
    }

    @JavascriptInterface
    fun failQueueItem(id: String?, error: String?) {
        val safe = id?.trim().orEmpty()
        if (safe.isEmpty() || !trusted()) return
        runCatching {
            DalsaniaOfflineQueue.fail(context.applicationContext, safe, error.orEmpty())
        }
    }

    /** Only the page shown now is trusted: a partner page visited before vouches for no other page. */
    private fun trusted(): Boolean = DalsaniaBridgeGate.isTrustedPage(webViewProvider())
}
