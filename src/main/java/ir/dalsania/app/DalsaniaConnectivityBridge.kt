/*
 * Exposes network state to page JavaScript in two directions. The first is pull: two
 * @JavascriptInterface methods read the supplied stateProvider. The second is push: syncToWeb
 * fires a 'dalsania:network' event and calls the page's sync function, or its probe function as a
 * fallback. The companion's lastSynced is shared by all instances and persists between calls, and
 * it is what detects a return from OFFLINE.
 */
package ir.dalsania.app

import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

/**
 * پل وضعیت شبکه به JS
 */
class DalsaniaConnectivityBridge(
    private val stateProvider: () -> DalsaniaNetState,
) {
    /**
     * Every state except OFFLINE counts as online. If the provider throws, the page is told it is
     * offline.
     */
    @JavascriptInterface
    fun isOnline(): Boolean =
        runCatching { stateProvider() != DalsaniaNetState.OFFLINE }.getOrDefault(false)

    @JavascriptInterface
    fun networkState(): String = runCatching { stateProvider().name }.getOrDefault(DalsaniaNetState.OFFLINE.name)

    companion object {
        const val JS_INTERFACE_NAME = "DalsaniaConnectivity"
        // This starts as null, so the first sync can never be treated as coming back online.
        private var lastSynced: DalsaniaNetState? = null

        fun syncToWeb(webView: WebView?, state: DalsaniaNetState, lastCachedAt: Long = 0L) {
            // With no WebView the method returns before lastSynced changes, so a later call still
            // compares against the last state actually sent.
            if (webView == null) return
            val online = state != DalsaniaNetState.OFFLINE
            val onlineNow = if (online) "true" else "false"
            // This is true only for an OFFLINE → non-offline step. Two online syncs in a row give
            // false.
            val cameOnline = online && lastSynced == DalsaniaNetState.OFFLINE
            lastSynced = state
            val detail = JSONObject()
                .put("online", online)
                .put("status", state.name)
                .put("lastCachedAt", lastCachedAt)
            // The onlineToast flag is set only on the transition back online, and a Persian
            // offline message is added only while offline.
            val api = JSONObject()
                .put("force", true)
                .put("source", "native")
                .put("status", state.name)
                .put("lastCachedAt", lastCachedAt)
                .also { o ->
                    if (cameOnline) o.put("onlineToast", true)
                    if (!online) o.put("message", "اتصال اینترنت قطع است")
                }
            val cameFlag = if (cameOnline) "true" else "false"
            // The JSONObjects are inserted through toString as JavaScript object literals, and the
            // flags as bare true/false. The probe runs only when the page has no sync function and
            // the state is online, and script errors are swallowed.
            DalsaniaSafe.evalJs(
                webView,
                """
                (function () {
                  try {
                    window.dispatchEvent(new CustomEvent('dalsania:network', { detail: $detail }));
                    if (typeof window.dalsaniaExpressSyncConnectivity === 'function') {
                      window.dalsaniaExpressSyncConnectivity($onlineNow, $api);
                    } else if ($onlineNow && typeof window.dalsaniaExpressProbeConnectivity === 'function') {
                      window.dalsaniaExpressProbeConnectivity({ onlineToast: $cameFlag });
                    }
                  } catch (_) {}
                })();
            """.trimIndent()
            )
        }
    }
}
