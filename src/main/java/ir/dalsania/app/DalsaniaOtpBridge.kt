/*
 * Lets page JavaScript notify the OTP SMS helper. Each call hops to the UI thread and is dropped
 * if the activity is finishing or destroyed, or if helperProvider returns null. The helper is
 * looked up again on every call. The ready and restart events go through OtpBridgeRunnable with a
 * kind code, and the companion methods do the alive check and helper call for those two events.
 */
package ir.dalsania.app

import android.app.Activity
import android.webkit.JavascriptInterface

class DalsaniaOtpBridge(
    private val activity: Activity,
    private val helperProvider: () -> WebLoginOtpSmsHelper?,
) {
    companion object {
        @JvmStatic
        fun invokeOtpPageReady(self: DalsaniaOtpBridge) {
            if (!DalsaniaSafe.isActivityAlive(self.activity)) return
            self.helperProvider()?.onOtpPageReady()
        }

        @JvmStatic
        fun invokeRestartRetriever(self: DalsaniaOtpBridge) {
            if (!DalsaniaSafe.isActivityAlive(self.activity)) return
            self.helperProvider()?.restartSmsRetriever()
        }
    }

    @JavascriptInterface
    fun onOtpPageReady() {
        activity.runOnUiThread(OtpBridgeRunnable(this, 0))
    }

    @JavascriptInterface
    fun onUrlChanged(url: String?) {
        activity.runOnUiThread {
            if (!DalsaniaSafe.isActivityAlive(activity)) return@runOnUiThread
            val helper = helperProvider() ?: return@runOnUiThread
            // The URL is recorded before page-content-ready is signalled, so the helper sees the
            // new URL first.
            helper.onUrlChanged(url)
            helper.onPageContentReady()
        }
    }

    @JavascriptInterface
    fun restartRetriever() {
        activity.runOnUiThread(OtpBridgeRunnable(this, 1))
    }
}
