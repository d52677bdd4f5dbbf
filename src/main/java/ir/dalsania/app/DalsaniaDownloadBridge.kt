/*
 * Takes download requests from page JavaScript and hands them to Android's DownloadManager.
 * downloadUrl posts work to the UI thread. runDownloadUrl then checks the current WebView page
 * through DalsaniaBridgeGate before calling enqueueDownload. That method turns the URL into an
 * absolute https address, drops it unless both UrlUtils checks pass, and derives a sanitized file
 * name and a MIME type. It then enqueues a request that saves into the public Downloads folder.
 * Every helper lives in the companion object and keeps no state, so callers holding only a Context
 * can enqueue too.
 */
package ir.dalsania.app

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.ComponentActivity
import java.util.Locale

/**
 * Native bridge to [DownloadManager].
 */
class DalsaniaDownloadBridge(
    private val activity: ComponentActivity,
    private val webViewProvider: () -> WebView? = { WebViewProvider.peek() },
) {
    // Returns true unconditionally, without the trusted-page check that runDownloadUrl applies.
    @JavascriptInterface
    fun isNativeAvailable(): Boolean = true

    @JavascriptInterface
    fun downloadUrl(url: String, filename: String) {
        // The trust check runs on the UI thread because WebView must be used there, while
        // JavaScript interface calls arrive on a background thread.
        activity.runOnUiThread(TaskRunnable(this, url, filename, 2))
    }

    companion object {
        @JvmStatic
        fun runDownloadUrl(self: DalsaniaDownloadBridge, url: String, filename: String) {
            // A page that fails the gate gets no download and no toast; the call only logs and
            // returns. A null from webViewProvider is passed to the gate as it is.
            if (!DalsaniaBridgeGate.isTrustedPage(self.webViewProvider())) {
                Log.w(TAG, "downloadUrl blocked — untrusted page")
                return
            }
            // showToast is left false here, so this path shows no toast, and the returned download
            // id is dropped.
            enqueueDownload(self.activity, url, filename)
        }

        private const val TAG = "DalsaniaDownloadBridge"
        const val JS_INTERFACE_NAME = "DalsaniaNativeDownload"

        fun apkDownloadFilename(url: String, version: String? = null): String {
            // A usable version wins over the URL. Characters other than letters, digits, '.', '_'
            // and '-' are dropped, so " 2.1 beta" gives "dalsania-2.1beta.apk".
            val fromVersion = version?.trim().orEmpty()
            // A version that is blank after trimming, or that loses every character to the filter
            // (such as "!!"), falls through to the URL name.
            if (fromVersion.isNotEmpty()) {
                val safeVersion = fromVersion.replace(Regex("[^A-Za-z0-9._\\-]"), "")
                if (safeVersion.isNotEmpty()) {
                    return sanitizeFilename("dalsania-$safeVersion.apk")
                }
            }
            val fromUrl = Uri.parse(url).lastPathSegment?.trim().orEmpty()
            // The URL's file name is reused only if it starts with "dalsania" and ends in ".apk".
            // Otherwise the fixed name is returned.
            if (fromUrl.endsWith(".apk", ignoreCase = true) &&
                fromUrl.startsWith("dalsania", ignoreCase = true)
            ) {
                return sanitizeFilename(fromUrl)
            }
            return "dalsania.apk"
        }

        fun resolveAbsoluteUrl(url: String): String? {
            val raw = url.trim()
            if (raw.isEmpty()) return null
            val absolute = when {
                raw.startsWith("https://", ignoreCase = true) -> raw
                raw.startsWith("http://", ignoreCase = true) ->
                    "https://" + raw.substring("http://".length)
                raw.startsWith("//") -> "https:$raw"
                raw.startsWith("/") -> "${PartnerApi.BASE}$raw"
                else -> "${PartnerApi.BASE}/$raw"
            }
            return absolute.takeIf { UrlUtils.isTrustedDalsaniaHttps(it) }
        }

        /**
         * Returns the DownloadManager id, or -1 when the URL does not resolve, fails the
         * public-download check, or enqueueing throws. A toast is posted only when showToast is
         * true and the context is a ComponentActivity, and the unsafe-URL branch posts none.
         */
        fun enqueueDownload(
            context: Context,
            url: String,
            filename: String?,
            showToast: Boolean = false,
        ): Long {
            val resolved = resolveAbsoluteUrl(url)
            if (resolved == null) {
                Log.w(TAG, "Invalid download url: $url")
                if (showToast && context is ComponentActivity) {
                    context.runOnUiThread(DownloadToastRunnable(context, 0))
                }
                return -1L
            }
            if (!UrlUtils.isSafePublicDownloadUrl(resolved)) {
                Log.w(TAG, "Blocked unsafe download: $resolved")
                return -1L
            }
            // A null or blank name is replaced by one guessed from the resolved URL. Either way
            // the result is sanitized, which removes path separators before it becomes the file
            // name under Downloads.
            val safeName = sanitizeFilename(
                filename?.takeIf { it.isNotBlank() } ?: guessFilename(resolved),
            )
            return try {
                val request = DownloadManager.Request(Uri.parse(resolved)).apply {
                    setTitle(safeName)
                    setDescription("وینور — دانلود رسانه")
                    setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                    )
                    setAllowedOverMetered(true)
                    setAllowedOverRoaming(true)
                    // The MIME type comes from the sanitized name, not the URL; null is passed
                    // when no extension matches.
                    setMimeType(guessMimeType(resolved, safeName))
                    addRequestHeader("User-Agent", DalsaniaUserAgent.forHttpRequest(context))
                    // The Cookie header is added only when DalsaniaSafe.isMainThread() holds and
                    // the cookie text is non-blank; otherwise the request carries no cookies.
                    if (DalsaniaSafe.isMainThread()) {
                        DalsaniaSafe.cookieOrEmpty(resolved).takeIf { it.isNotBlank() }?.let { cookie ->
                            addRequestHeader("Cookie", cookie)
                        }
                    }
                    setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        safeName,
                    )
                }
                val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val id = dm.enqueue(request)
                if (showToast && context is ComponentActivity) {
                    context.runOnUiThread(DownloadToastRunnable(context, 1))
                }
                id
            } catch (e: Exception) {
                Log.e(TAG, "enqueue failed: $resolved", e)
                if (showToast && context is ComponentActivity) {
                    context.runOnUiThread(DownloadToastRunnable(context, 2))
                }
                -1L
            }
        }

        fun showDownloadStartedToast(context: Context) {
            Toast.makeText(context, "دانلود در پوشه Downloads", Toast.LENGTH_SHORT).show()
        }

        fun showDownloadErrorToast(context: Context) {
            Toast.makeText(context, "خطا در شروع دانلود", Toast.LENGTH_SHORT).show()
        }

        fun showInvalidUrlToast(context: Context) {
            Toast.makeText(context, "آدرس دانلود نامعتبر است", Toast.LENGTH_SHORT).show()
        }

        /**
         * Keeps the last path segment only when it has a dot, as in "a.mp4". A segment such as
         * "clip" instead goes through URLUtil.guessFileName with a MIME hint, and
         * "dalsania_download" is the last fallback.
         */
        private fun guessFilename(url: String): String {
            val fromPath = Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() }
            if (fromPath != null && fromPath.contains('.')) {
                return fromPath
            }
            val mime = guessMimeType(url, fromPath)
            return URLUtil.guessFileName(url, null, mime) ?: "dalsania_download"
        }

        private fun guessMimeType(url: String, filename: String?): String? {
            // Matching uses the file name when given, else the URL after its "//", so a host that
            // starts with 'd' does not match "/d". Locale.US keeps lowercasing independent of the
            // device language.
            val candidate = (filename ?: url.substringAfter("//")).lowercase(Locale.US)
            // Only the listed endings are known; anything else, such as ".mp3", gives null.
            return when {
                candidate.endsWith(".apk") || candidate.contains("/d") ->
                    "application/vnd.android.package-archive"
                candidate.endsWith(".mp4") -> "video/mp4"
                candidate.endsWith(".webm") -> "video/webm"
                candidate.endsWith(".png") -> "image/png"
                candidate.endsWith(".webp") -> "image/webp"
                candidate.endsWith(".gif") -> "image/gif"
                candidate.endsWith(".jpg") || candidate.endsWith(".jpeg") -> "image/jpeg"
                candidate.endsWith(".pdf") -> "application/pdf"
                else -> null
            }
        }

        /**
         * Turns "  ../a b.apk " into "a_b.apk": forbidden characters and whitespace runs become
         * '_', then edge characters are trimmed. An empty result becomes "dalsania_download".
         */
        fun sanitizeFilename(name: String): String {
            var sanitized = name
                .replace(Regex("""[\\/:*?"<>|]"""), "_")
                .replace(Regex("""\s+"""), "_")
            // Trim leading and trailing '.', '_' and ' '
            var start = 0
            var end = sanitized.length - 1
            var startFound = false
            // One loop trims both ends. While startFound is false it tests sanitized[start] and
            // moves start right; after the first kept character it tests sanitized[end] and moves
            // end left. If every character can be trimmed, start ends at end + 1 and the substring
            // is empty, so "..." gives "dalsania_download".
            while (start <= end) {
                val trimChar = ". _ ".indexOf(sanitized[if (!startFound) start else end]) >= 0
                if (!startFound) {
                    if (!trimChar) startFound = true else start += 1
                } else {
                    if (!trimChar) break else end -= 1
                }
            }
            sanitized = sanitized.subSequence(start, end + 1).toString()
            return sanitized.takeIf { it.isNotBlank() } ?: "dalsania_download"
        }
    }
}
