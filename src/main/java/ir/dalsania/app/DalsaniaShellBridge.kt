/*
 * Exposes two JavaScript-callable hooks under DalsaniaNativeShell that forward to the supplied
 * callbacks. These run on the WebView bridge thread, and logout defaults to a no-op.
 */
package ir.dalsania.app

import android.webkit.JavascriptInterface

class DalsaniaShellBridge(
    private val onReady: () -> Unit,
    private val onLogout: () -> Unit = {},
) {
    @JavascriptInterface
    fun onAppReady() {
        onReady()
    }

    @JavascriptInterface
    fun onPartnerLogout() {
        onLogout()
    }

    companion object {
        const val JS_INTERFACE_NAME = "DalsaniaNativeShell"
    }
}
