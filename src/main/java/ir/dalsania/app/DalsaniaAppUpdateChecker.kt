/*
 * Reports the installed app's version and otherwise forwards to DalsaniaAppUpdateController, whose
 * stored state it also converts into the smaller UpdateState.
 */
package ir.dalsania.app

import android.content.Context
import android.webkit.WebView

object DalsaniaAppUpdateChecker {

    data class UpdateState(
        val show: Boolean,
        val version: String = "",
        val url: String = "",
        val sourceUrl: String = ""
    )

    fun appVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName?.trim().orEmpty()
        } catch (_: Exception) {
            ""
        }
    }

    fun appVersionCode(context: Context): Long {
        // A positive code from DalsaniaApkTrust wins; zero or below falls back to parsing the
        // version name, which is "" if the package lookup throws.
        DalsaniaApkTrust.installedVersionCode(context).takeIf { it > 0L }?.let { return it }
        return ApkVersionUtils.versionCodeFromName(appVersionName(context))
    }

    fun applyToWebView(webView: WebView, state: UpdateState) {
        DalsaniaAppUpdateController.syncToWebView(webView)
    }

    /** Delegates to [DalsaniaAppUpdateController]. */
    fun check(context: Context, webView: WebView? = null, force: Boolean = false) {
        DalsaniaAppUpdateController.check(context, webView, force = force)
    }

    /**
     * Status, hash, size and progress fields of the stored state are dropped here.
     */
    fun readCached(context: Context): UpdateState {
        val s = DalsaniaAppUpdateController.read(context)
        return UpdateState(
            show = s.show,
            version = s.versionName,
            url = s.url,
            sourceUrl = s.sourceUrl
        )
    }

    fun syncCachedToWebView(context: Context, webView: WebView) {
        DalsaniaAppUpdateController.syncToWebView(webView)
        val st = DalsaniaAppUpdateController.read(context)
        // Only a shown update that is neither READY nor FAILED triggers a non-forced check, so a
        // finished or failed download is left as it is.
        if (st.show && !st.ready && st.status != DalsaniaAppUpdateStatus.FAILED) {
            DalsaniaAppUpdateController.check(context, webView, force = false)
        }
    }
}
