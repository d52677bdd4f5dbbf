/*
 * Lets page JavaScript, under the name in JS_INTERFACE_NAME, read update state and start, retry,
 * refresh or install an update. The two state getters return the controller's JSON, or "{}" if
 * reading throws, so the page always gets a parseable object. Each action first checks
 * DalsaniaBridgeGate.isTrustedPage on the WebView from webViewProvider, then hands off to
 * DalsaniaAppUpdateController or DalsaniaApkUpdateInstaller inside DalsaniaSafe.onMain.
 */
package ir.dalsania.app

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * JS surface for in-app auto-update.
 */
class DalsaniaAppUpdateBridge(
    private val context: Context,
    private val webViewProvider: () -> WebView?
) {
    companion object {
        const val JS_INTERFACE_NAME = "DalsaniaNativeAppUpdate"
    }

    @JavascriptInterface
    fun getCachedState(): String = try {
        DalsaniaAppUpdateController.stateJson(context.applicationContext)
    } catch (_: Throwable) { "{}" }

    @JavascriptInterface
    fun getDownloadState(): String = try {
        DalsaniaAppUpdateController.stateJson(context.applicationContext)
    } catch (_: Throwable) { "{}" }

    // The url and version passed in by the page are ignored.
    @JavascriptInterface
    fun ensureDownload(url: String, version: String) {
        DalsaniaSafe.onMain {
            val wv = webViewProvider()
            if (!DalsaniaBridgeGate.isTrustedPage(wv)) return@onMain
            DalsaniaApkUpdateInstaller.ensureDownload(context.applicationContext, "", "", wv)
        }
    }

    @JavascriptInterface
    fun installUpdate(): Boolean {
        // Trust and READY are checked synchronously so the page gets false right away; true only
        // means the install was queued.
        val wv = webViewProvider()
        if (!DalsaniaBridgeGate.isTrustedPage(wv)) return false
        val st = DalsaniaAppUpdateController.read(context.applicationContext)
        if (st.status != DalsaniaAppUpdateStatus.READY) return false
        DalsaniaSafe.onMain {
            // Trust is checked again because the WebView may have loaded another page before this
            // block runs.
            if (!DalsaniaBridgeGate.isTrustedPage(webViewProvider())) return@onMain
            DalsaniaApkUpdateInstaller.install(context)
        }
        return true
    }

    @JavascriptInterface
    fun refresh() {
        DalsaniaSafe.onMain {
            val wv = webViewProvider()
            if (!DalsaniaBridgeGate.isTrustedPage(wv)) return@onMain
            // force = true here, unlike the non-forced check made by
            // DalsaniaAppUpdateChecker.syncCachedToWebView.
            DalsaniaAppUpdateController.check(context.applicationContext, wv, force = true)
        }
    }

    @JavascriptInterface
    fun retryDownload() {
        DalsaniaSafe.onMain {
            val wv = webViewProvider()
            if (!DalsaniaBridgeGate.isTrustedPage(wv)) return@onMain
            DalsaniaAppUpdateController.attachWebView(wv)
            DalsaniaAppUpdateController.retryDownload(context.applicationContext)
        }
    }
}
