/*
 * Builds the app's identity strings: a user-agent suffix from the installed version name, and
 * WebView load headers carrying version name and code.
 */
package ir.dalsania.app

import android.content.Context

object DalsaniaUserAgent {
    /**
     * A version of 2.3 gives "DalsaniaApp/Native/2.3". An unreadable or blank version gives
     * "DalsaniaApp/Native".
     */
    fun appSuffix(context: Context): String {
        val version = appVersionName(context)
        val suffix = if (version.isNotEmpty()) "/$version" else ""
        return "DalsaniaApp/Native$suffix"
    }

    fun forHttpRequest(context: Context): String = appSuffix(context)

    fun appVersionName(context: Context): String =
        runCatching {
            // A lookup failure and a null version name both end as an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName?.trim()
        }.getOrNull() ?: ""

    fun webViewLoadHeaders(context: Context): Map<String, String> {
        val version = appVersionName(context)
        val versionCode = DalsaniaAppUpdateChecker.appVersionCode(context)
        return buildMap {
            if (version.isNotEmpty()) put("X-Dalsania-App-Version", version)
            // A version code of zero or below is left out, so the header map can be empty.
            if (versionCode > 0L) put("X-Dalsania-App-Version-Code", versionCode.toString())
        }
    }
}
