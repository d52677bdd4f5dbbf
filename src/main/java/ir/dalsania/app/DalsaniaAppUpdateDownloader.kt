/*
 * Fetches an update package over HTTPS into a partial file, resuming with a Range header when
 * earlier bytes are on disk, and reports one Outcome to the caller. download checks the start URL,
 * returns early if a valid final file already exists, then loops with one request per pass. A
 * redirect is resolved and vetted before the next pass, while any other response goes to
 * DalsaniaAppUpdateRange.decide to choose restart, completion, failure or streaming. Bytes stream
 * into the part file with progress callbacks and cancel checks, and size checks then pick Ok or
 * Transient; on Ok the part file is left where it is.
 */
package ir.dalsania.app

import android.content.Context
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.net.URI
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Downloads the update APK with Range resume + size verification.
 * Redirects are followed manually so that every hop can be checked.
 */
object DalsaniaAppUpdateDownloader {

    private const val TAG = "DalsaniaAppUpdateDl"
    private const val MAX_REDIRECTS = 5
    /**
     * These getters rebuild the string from PartnerApi.BASE on every read, so candidateUrls uses
     * whatever value BASE has at that moment.
     */
    private val PUBLIC_D_SLASH get() = "${PartnerApi.BASE}/d/"
    private val PUBLIC_D get() = "${PartnerApi.BASE}/d"

    /**
     * Automatic redirects are off so that every 3xx comes back to download's loop, where the
     * Location is vetted before it is requested.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(2, TimeUnit.MINUTES)
        .writeTimeout(2, TimeUnit.MINUTES)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

    /**
     * Transient carries a short reason code. Fatal is returned here only for an untrusted start
     * URL or redirect, with "unknown_apk_source" as message and the specific cause as reason.
     */
    sealed class Outcome {
        object Ok : Outcome()

        object Paused : Outcome()

        data class Transient(
            val message: String,
        ) : Outcome()

        data class Fatal(
            val message: String,
            val reason: String,
        ) : Outcome()
    }

    /**
     * Polled before each request and between buffer reads, and consulted again in the catch blocks
     * so that a failure during cancellation reports Paused.
     */
    fun interface CancelFlag {
        fun isCancelled(): Boolean
    }

    fun interface ProgressListener {
        fun onProgress(downloaded: Long, total: Long, percent: Int)
    }

    /**
     * Both tests must pass: a trusted HTTPS host, plus either an APK download path or a safe
     * public download path. Redirect targets get the same pair of tests inline.
     */
    fun isAllowedApkUrl(url: String): Boolean {
        if (!UrlUtils.isTrustedDalsaniaHttps(url)) return false
        return UrlUtils.isApkDownloadUrl(url) || UrlUtils.isSafePublicDownloadUrl(url)
    }

    fun candidateUrls(primary: String, sourceUrl: String): List<String> {
        // The LinkedHashSet keeps first-seen order and drops duplicates, so the primary URL stays
        // first. Entries that fail to resolve or fail isAllowedApkUrl are skipped, and the result
        // can be empty.
        val out = LinkedHashSet<String>()
        fun add(raw: String) {
            val u = DalsaniaDownloadBridge.resolveAbsoluteUrl(raw) ?: return
            if (isAllowedApkUrl(u)) out.add(u)
        }
        add(primary)
        add(PUBLIC_D_SLASH)
        add(PUBLIC_D)
        add(sourceUrl)
        return out.toList()
    }

    fun download(
        context: Context,
        absUrl: String,
        versionName: String,
        expectedSize: Long,
        cancel: CancelFlag,
        progress: ProgressListener,
    ): Outcome {
        try {
            if (!isAllowedApkUrl(absUrl)) {
                return Outcome.Fatal("unknown_apk_source", "untrusted_url")
            }

            val finalFile = DalsaniaApkUpdateFiles.apkFile(context, versionName)
            val partFile = DalsaniaApkUpdateFiles.partFile(context, versionName)
            // A valid finished file short-circuits with no network call.
            if (finalFile.exists() && DalsaniaApkUpdateFiles.isValidApkFile(finalFile)) {
                return Outcome.Ok
            }
            partFile.parentFile?.mkdirs()

            val appVer = DalsaniaAppUpdateChecker.appVersionName(context)
            val appVerCode = DalsaniaAppUpdateChecker.appVersionCode(context)
            var requestUrl = absUrl

            // Each pass is one request, including the first, so at most four redirects can be
            // followed before the fifth response must be final.
            for (attempt in 0 until MAX_REDIRECTS) {
                if (cancel.isCancelled()) return Outcome.Paused

                // The part file's length is the resume offset, e.g. 3,000,000 bytes left by an
                // earlier call become the Range start. A Range header is sent only when
                // rangeHeader returns non-null.
                val resumeFrom = if (partFile.exists()) {
                    partFile.length().coerceAtLeast(0L)
                } else {
                    0L
                }

                val req = Request.Builder()
                    .url(requestUrl)
                    .apply {
                        header("Accept", "application/vnd.android.package-archive,*/*")
                        header(
                            "User-Agent",
                            DalsaniaUserAgent.forHttpRequest(context),
                        )
                        // Version headers are sent only when known: an empty name or a code of 0
                        // is left out.
                        if (appVer.isNotEmpty()) header("X-Dalsania-App-Version", appVer)
                        if (appVerCode > 0) {
                            header("X-Dalsania-App-Version-Code", appVerCode.toString())
                        }
                        DalsaniaAppUpdateRange.rangeHeader(resumeFrom)?.let { header("Range", it) }
                    }
                    .build()

                var nextUrl: String? = null
                // use closes the response on every path, including the early returns out of the
                // lambda. Its Boolean result means cancelled (true) versus redirect (false).
                val paused = httpClient.newCall(req).execute().use { resp ->
                    val code = resp.code
                    if (code in 300..399) {
                        val loc = resp.header("Location")?.trim().orEmpty()
                        if (loc.isEmpty()) return Outcome.Transient("redirect_no_location")
                        val resolved = resolveRedirectUrl(requestUrl, loc)
                            ?: return Outcome.Transient("bad_redirect")
                        // An untrusted redirect host is Fatal, not a retry. A trusted host with a
                        // non-download path is only Transient.
                        if (!UrlUtils.isTrustedDalsaniaHttps(resolved)) {
                            return Outcome.Fatal("unknown_apk_source", "untrusted_redirect")
                        }
                        if (!UrlUtils.isApkDownloadUrl(resolved) &&
                            !UrlUtils.isSafePublicDownloadUrl(resolved)
                        ) {
                            return Outcome.Transient("redirect_not_apk")
                        }
                        nextUrl = resolved
                        return@use false
                    }

                    val body = resp.body ?: return Outcome.Transient("empty_body")
                    val contentType = resp.header("Content-Type").orEmpty().lowercase(Locale.ROOT)
                    // An HTML or JSON body is an error or landing page rather than the package. It
                    // is rejected before any bytes are written, so the part file is untouched.
                    if (contentType.contains("text/html") || contentType.contains("application/json")) {
                        return Outcome.Transient("unexpected_content_type")
                    }

                    val contentLen = body.contentLength()
                    // APPEND, and any action not listed below, falls through to streaming.
                    val action = DalsaniaAppUpdateRange.decide(resumeFrom, code, contentLen, expectedSize)
                    when (action) {
                        DalsaniaAppUpdateRange.Action.RESTART -> {
                            runCatching { partFile.delete() }
                            // With 200 the deleted part file lets the full body be written from
                            // zero below. Any other code (416) ends this try; the next starts from zero.
                            if (code != 200) {
                                return Outcome.Transient("restart_http_$code")
                            }
                        }
                        // COMPLETE means there is nothing left to fetch. Ok is returned if either
                        // file is a valid APK; otherwise the part file is dropped so the next call
                        // starts over.
                        DalsaniaAppUpdateRange.Action.COMPLETE -> {
                            return if (DalsaniaApkUpdateFiles.isValidApkFile(partFile) ||
                                DalsaniaApkUpdateFiles.isValidApkFile(finalFile)
                            ) {
                                Outcome.Ok
                            } else {
                                runCatching { partFile.delete() }
                                Outcome.Transient("range_complete_invalid")
                            }
                        }
                        DalsaniaAppUpdateRange.Action.FAIL_TRANSIENT -> {
                            return Outcome.Transient("http_$code")
                        }
                        else -> Unit
                    }

                    // Appending needs all of these: bytes on disk, an APPEND decision and a 206.
                    // Otherwise the part file is deleted and writing starts at zero, e.g. when a
                    // 200 answers a ranged request.
                    val append = partFile.exists() &&
                        partFile.length() > 0 &&
                        action == DalsaniaAppUpdateRange.Action.APPEND &&
                        code == 206

                    var downloaded = if (append) partFile.length() else 0L
                    if (!append && partFile.exists()) {
                        partFile.delete()
                    }

                    // For a 206, Content-Length counts only the remainder. So 3,000,000 on disk
                    // plus 2,000,000 sent gives a total of 5,000,000. A total of 0 means unknown,
                    // and progress then stays at 0%.
                    val total = when {
                        expectedSize > 0 -> expectedSize
                        code == 206 && contentLen > 0 -> downloaded + contentLen
                        contentLen > 0 -> contentLen
                        else -> 0L
                    }
                    progress.onProgress(downloaded, total, percent(downloaded, total))

                    val cancelled = body.byteStream().use { input ->
                        FileOutputStream(partFile, append).use { os ->
                            val buf = ByteArray(64 * 1024)
                            while (true) {
                                // return@use true leaves the inner use, and that value becomes
                                // cancelled. Bytes already written stay in the part file for a
                                // later resume.
                                if (cancel.isCancelled()) return@use true
                                val n = input.read(buf)
                                if (n < 0) break
                                os.write(buf, 0, n)
                                downloaded += n
                                progress.onProgress(
                                    downloaded,
                                    total,
                                    percent(downloaded, total),
                                )
                            }
                            os.flush()
                            false
                        }
                    }
                    // This return leaves the response lambda, so paused becomes true.
                    if (cancelled) return@use true

                    if (expectedSize > 0 && partFile.length() > expectedSize) {
                        partFile.delete()
                        return Outcome.Transient("size_exceeded")
                    }
                    // A fresh write shorter than expectedSize that matches neither Content-Length
                    // nor expectedSize is kept, not deleted, so its length becomes the next resume
                    // offset.
                    if (expectedSize > 0 &&
                        partFile.length() < expectedSize &&
                        contentLen > 0 &&
                        !append &&
                        partFile.length() != contentLen &&
                        partFile.length() != expectedSize
                    ) {
                        Log.w(
                            TAG,
                            "Incomplete size=${partFile.length()} expected=$expectedSize",
                        )
                        return Outcome.Transient("incomplete")
                    }
                    // With no expected size, a 200 body whose written length differs from
                    // Content-Length is discarded.
                    if (code == 200 && contentLen > 0 && partFile.length() != contentLen &&
                        expectedSize <= 0
                    ) {
                        partFile.delete()
                        return Outcome.Transient("incomplete")
                    }
                    // This path does not run isValidApkFile on the part file.
                    return Outcome.Ok
                }
                if (paused) return Outcome.Paused
                if (nextUrl != null) {
                    // The !! is needed because nextUrl is a var assigned inside the lambda, so
                    // Kotlin gives no smart cast.
                    requestUrl = nextUrl!!
                    continue
                }
            }

            // Reached only when every pass returned a redirect.
            return Outcome.Transient("too_many_redirects")
        } catch (e: InterruptedIOException) {
            Log.w(TAG, "download timeout/interrupt", e)
            return if (cancel.isCancelled()) Outcome.Paused
            else Outcome.Transient("timeout")
        } catch (e: IOException) {
            val msg = e.message?.lowercase(Locale.ROOT).orEmpty()
            Log.w(TAG, "download IO: $absUrl", e)
            if (cancel.isCancelled()) return Outcome.Paused
            // Running out of storage is detected only from the exception message text.
            if (msg.contains("space") || msg.contains("enospc") || msg.contains("no space")) {
                return Outcome.Transient("storage_full")
            }
            return Outcome.Transient(e.message ?: "network")
        } catch (e: Exception) {
            Log.e(TAG, "download error: $absUrl", e)
            return Outcome.Transient(e.message ?: "error")
        }
    }

    private fun resolveRedirectUrl(fromUrl: String, location: String): String? {
        val loc = location.trim()
        if (loc.isEmpty()) return null
        return try {
            when {
                loc.startsWith("https://", ignoreCase = true) -> loc
                loc.startsWith("http://", ignoreCase = true) -> "https://${loc.substring(7)}"
                loc.startsWith("//") -> "https:$loc"
                else -> URI(fromUrl).resolve(loc).toString()
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 2,500,000 of 5,000,000 gives 50. The result is capped at 100 if the bytes exceed the total,
     * and is 0 when the total is unknown.
     */
    private fun percent(downloaded: Long, total: Long): Int {
        if (total <= 0) return 0
        return ((downloaded * 100L) / total).toInt().coerceAtMost(100)
    }
}
