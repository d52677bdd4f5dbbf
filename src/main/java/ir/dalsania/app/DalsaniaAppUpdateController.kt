/*
 * Runs an in-app APK update and keeps a persisted update state in sync with a WebView. The flow
 * goes from a version check against the server, to a WorkManager download, to verification, and
 * then to installation. bootstrap repairs states left behind by a killed process and then calls
 * check. check fetches remote info on a coroutine, writes READY, AVAILABLE, FAILED or IDLE, and
 * queues the unique download work. The mark* methods and finalizeDownloadedApk record each
 * download step. beginInstall and onInstallResult bracket installation. Every method reads the
 * stored state, changes it and writes it back, then pushes the fresh state to the WebView as DOM
 * events.
 */
package ir.dalsania.app

import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * A process-wide singleton, so its atomic flags and timestamps are shared by every caller but
 * reset whenever the process restarts.
 */
object DalsaniaAppUpdateController {

    private const val TAG = "DalsaniaAppUpdate"
    private val BASE get() = PartnerApi.BASE
    /**
     * 900,000 ms is 15 minutes. A non-forced check inside this window skips the network and only
     * resumes and re-emits.
     */
    private const val MIN_CHECK_INTERVAL_MS = 900_000L
    /**
     * The same unique name is used to enqueue the work and to query its status, so both address
     * one work chain.
     */
    private const val WORK_NAME = DalsaniaAppUpdateWorker.UNIQUE_WORK
    /**
     * A getter, so BASE is read again on each access. fetchRemote tries these URLs in order, and
     * the first usable answer wins.
     */
    private val VERSION_URLS get() = arrayOf(
        "$BASE/api/express/app-version",
        "$BASE/api/app/version",
    )

    // Wait before retrying a failed download, indexed by retry count; the last entry applies beyond.
    private val RETRY_DELAYS_MS = longArrayOf(30_000L, 120_000L, 600_000L)

    /**
     * Main.immediate means that persist and emit inside launched coroutines run on the main
     * thread, with only the network call moved to IO. SupervisorJob keeps one failed check from
     * cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Stops overlapping network checks. It is set by compareAndSet in check and cleared in that
     * coroutine's finally block.
     */
    private val checking = AtomicBoolean(false)
    /**
     * The install lock. beginInstall sets it, and onInstallResult or abortInstallLock clears it.
     */
    private val installing = AtomicBoolean(false)
    /**
     * 0 means no check has run yet in this process, which bypasses the interval throttle.
     */
    private val lastCheckAtMs = AtomicLong(0L)
    /**
     * Time of the last progress emit, used by markProgress to limit WebView updates to one every
     * 400 ms.
     */
    private val lastProgressEmitAt = AtomicLong(0L)
    /**
     * Held weakly so this singleton does not keep the WebView alive. emit skips silently once it
     * is collected.
     */
    private val webViewRef = AtomicReference<WeakReference<WebView>?>(null)

    /**
     * Expedited work is requested only on Android 12 (S) and later.
     */
    private val buildWorkExpedited: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun attachWebView(webView: WebView?) {
        // A null WebView clears the reference, which stops all later emits until another one is
        // attached.
        webViewRef.set(webView?.let { WeakReference(it) })
    }

    fun bootstrap(context: Context) {
        val app = context.applicationContext
        val state = DalsaniaAppUpdateStore.read(app)
        // A DOWNLOADING or VERIFYING state with no unfinished work behind it is left over from an
        // ended download, so it is shown as PAUSED instead of stalling.
        if (state.status == DalsaniaAppUpdateStatus.DOWNLOADING || state.status == DalsaniaAppUpdateStatus.VERIFYING) {
            if (!isWorkRunning(app)) {
                persist(app, state.copy(status = DalsaniaAppUpdateStatus.PAUSED, show = true))
            }
        }
        // The in-memory install lock is always false after a restart, so a stored INSTALLING state
        // is turned back to READY so that install can be offered again.
        if (state.status == DalsaniaAppUpdateStatus.INSTALLING) {
            persist(app, state.copy(status = DalsaniaAppUpdateStatus.READY, show = true))
        }
        // The status is corrected first, so cleanupIfIdle and check see the repaired value and not
        // the stale one.
        reconcileReadyFile(app)
        cleanupIfIdle(app)
        check(app, force = false)
    }

    fun check(context: Context, webView: WebView? = null, force: Boolean = false) {
        val app = context.applicationContext
        if (webView != null) attachWebView(webView)
        val now = System.currentTimeMillis()
        // Example: last check at 1,000,000 and now 1,500,000 gives a gap of 500,000, which is
        // below 900,000. The network is skipped, but a pending download may still resume.
        if (!force && lastCheckAtMs.get() > 0L && now - lastCheckAtMs.get() < MIN_CHECK_INTERVAL_MS) {
            maybeResumeDownload(app)
            emit(app)
            return
        }
        // If a check is already running, this call only re-emits the current state.
        if (!checking.compareAndSet(false, true)) {
            emit(app)
            return
        }
        // The time is stamped before the fetch, so a failed or empty check also counts toward the
        // 15-minute throttle.
        lastCheckAtMs.set(now)
        // CHECKING is written here so the remote == null branch can tell whether anything else
        // changed the status during the fetch.
        persist(app, DalsaniaAppUpdateStore.read(app).copy(status = DalsaniaAppUpdateStatus.CHECKING))
        emit(app)

        scope.launch {
            try {
                val installedName = DalsaniaAppUpdateChecker.appVersionName(app)
                val installedCode = DalsaniaAppUpdateChecker.appVersionCode(app)
                // With neither a version name nor a code there is nothing to compare against, so
                // the state is reset to its defaults.
                if (installedName.isEmpty() && installedCode <= 0L) {
                    persist(app, DalsaniaAppUpdateState())
                    emit(app)
                    return@launch
                }

                val remote = withContext(Dispatchers.IO) {
                    fetchRemote(installedName, installedCode)
                }
                // Read after the fetch, so what the download worker wrote meanwhile is kept.
                val previous = DalsaniaAppUpdateStore.read(app)

                // When no endpoint answered usefully: a status that is no longer CHECKING was
                // written by someone else and is kept. Otherwise the status falls back to READY
                // for a verified file, AVAILABLE for an offer that was already shown, or IDLE.
                if (remote == null) {
                    val idle = when {
                        previous.status != DalsaniaAppUpdateStatus.CHECKING -> previous.status
                        fileIsReady(app, previous) -> DalsaniaAppUpdateStatus.READY
                        previous.show && previous.url.isNotBlank() -> DalsaniaAppUpdateStatus.AVAILABLE
                        else -> DalsaniaAppUpdateStatus.IDLE
                    }
                    persist(app, previous.copy(status = idle))
                    maybeResumeDownload(app)
                    emit(app)
                    return@launch
                }

                // Example: minimum 50 and installed 42 gives a forced update. A minimum of 0 or an
                // unknown installed code never forces one.
                val forceUpdate = remote.minSupportedCode > 0L &&
                    installedCode > 0L &&
                    installedCode < remote.minSupportedCode
                val newer = ApkVersionUtils.isRemoteNewer(
                    remote.versionCode,
                    installedCode,
                    remote.versionName,
                    installedName
                )
                // If the remote build is not newer, leftover files are removed and the state is
                // reset to IDLE, which also clears show and the stored URL.
                if (!newer) {
                    DalsaniaApkUpdateFiles.cleanup(app, "", false)
                    persist(app, DalsaniaAppUpdateState(status = DalsaniaAppUpdateStatus.IDLE))
                    emit(app)
                    return@launch
                }

                val apkFile = DalsaniaApkUpdateFiles.apkFile(app, remote.versionName)
                // An APK already on disk for this version counts as ready only if it passes the
                // trust check against the advertised hash.
                val ready = DalsaniaApkTrust.isTrustedUpdateApk(app, apkFile, remote.sha256)
                // A version that already failed fatally stays FAILED until retryDownload clears it.
                val blocked = !ready && remote.versionCode > 0L && DalsaniaAppUpdateStore.fatalVersionCode(app) == remote.versionCode
                // Status is chosen in this order: READY if the file verifies, else FAILED if this
                // version code was marked fatal, else AVAILABLE. The size and percent fields
                // reflect only a ready file.
                val next = DalsaniaAppUpdateState(
                    status = if (ready) DalsaniaAppUpdateStatus.READY else if (blocked) DalsaniaAppUpdateStatus.FAILED else DalsaniaAppUpdateStatus.AVAILABLE,
                    show = true,
                    versionName = remote.versionName,
                    versionCode = remote.versionCode,
                    url = remote.url,
                    sourceUrl = remote.sourceUrl,
                    sha256 = remote.sha256,
                    sizeBytes = remote.sizeBytes,
                    downloadedBytes = if (ready) apkFile.length() else 0L,
                    percent = if (ready) 100 else 0,
                    force = forceUpdate,
                    fatal = blocked,
                    minSupportedCode = remote.minSupportedCode,
                )
                persist(app, next)
                if (ready) {
                    emit(app)
                } else {
                    // Files are cleaned up with the remote version name before a new download is
                    // queued. replace=false leaves a download that is already running untouched.
                    DalsaniaApkUpdateFiles.cleanup(app, remote.versionName, false)
                    emit(app)
                    enqueueDownload(app, replace = false)
                }
            } finally {
                // Runs on every early return and on any exception, so a later check is never
                // locked out.
                checking.set(false)
            }
        }
    }

    fun retryDownload(context: Context) {
        val app = context.applicationContext
        // The fatal marker is cleared first, so neither check nor enqueueDownload blocks this
        // version again.
        DalsaniaAppUpdateStore.clearFatalVersionCode(app)
        val state = DalsaniaAppUpdateStore.read(app)
        // Without a URL or version there is nothing to download again, so a forced check is run to
        // get fresh remote info.
        if (state.url.isBlank() || state.versionName.isBlank()) {
            check(app, force = true)
            return
        }
        persist(
            app,
            state.copy(
                status = DalsaniaAppUpdateStatus.AVAILABLE,
                show = true,
                error = "",
                fatal = false,
                retryCount = 0,
                lastFailAtMs = 0L,
            )
        )
        emit(app)
        // REPLACE cancels any unfinished download work and starts again from a clean attempt.
        enqueueDownload(app, replace = true)
    }

    fun onUserInstallClicked(context: Context): Boolean =
        DalsaniaApkUpdateInstaller.install(context)

    /**
     * Returns false while another install holds the lock. The caller must end with onInstallResult
     * or abortInstallLock, or every later call returns false until the process restarts.
     */
    fun beginInstall(context: Context): Boolean {
        if (!installing.compareAndSet(false, true)) return false
        val state = DalsaniaAppUpdateStore.read(context)
        persist(context, state.copy(status = DalsaniaAppUpdateStatus.INSTALLING, show = true))
        emit(context)
        return true
    }

    fun abortInstallLock() {
        installing.set(false)
    }

    fun isInstalling(): Boolean = installing.get()

    /**
     * aborted is ignored, so any result that is not a success puts the state back to READY with
     * the prompt shown.
     */
    fun onInstallResult(context: Context, success: Boolean, @Suppress("UNUSED_PARAMETER") aborted: Boolean) {
        val app = context.applicationContext
        installing.set(false)
        val state = DalsaniaAppUpdateStore.read(app)
        if (success) {
            persist(app, state.copy(status = DalsaniaAppUpdateStatus.INSTALLED, show = false))
            // The downloaded files are removed only after a successful install.
            DalsaniaApkUpdateFiles.cleanup(app, "", false)
        } else {
            persist(app, state.copy(status = DalsaniaAppUpdateStatus.READY, show = true))
        }
        emit(app)
    }

    fun onReturnedFromUnknownSources(context: Context) {
        val app = context.applicationContext
        val state = DalsaniaAppUpdateStore.read(app)
        // READY is restored only if it was already READY or the file still verifies. Otherwise
        // nothing changes and nothing is emitted.
        if (state.status == DalsaniaAppUpdateStatus.READY || fileIsReady(app, state)) {
            persist(app, state.copy(status = DalsaniaAppUpdateStatus.READY, show = true))
            emit(app)
        }
    }

    fun markDownloading(context: Context) {
        persist(
            context,
            DalsaniaAppUpdateStore.read(context).copy(
                status = DalsaniaAppUpdateStatus.DOWNLOADING,
                show = true,
                error = "",
            )
        )
        emit(context)
    }

    /**
     * Every call persists its values, but the WebView hears only if 400 ms have passed since the
     * last emit or percent has reached 100. A total of 0 or less keeps the size already stored.
     */
    fun markProgress(context: Context, downloaded: Long, total: Long, percent: Int) {
        val state = DalsaniaAppUpdateStore.read(context)
        persist(
            context,
            state.copy(
                status = DalsaniaAppUpdateStatus.DOWNLOADING,
                show = true,
                downloadedBytes = downloaded,
                sizeBytes = if (total > 0L) total else state.sizeBytes,
                percent = percent,
            )
        )
        val now = System.currentTimeMillis()
        // Example: calls at 0, 150 and 420 ms after a long quiet spell emit at 0 and 420, while
        // 150 is stored but not sent.
        if (now - lastProgressEmitAt.get() >= 400L || percent >= 100) {
            lastProgressEmitAt.set(now)
            emit(context)
        }
    }

    fun markVerifying(context: Context) {
        persist(
            context,
            DalsaniaAppUpdateStore.read(context).copy(status = DalsaniaAppUpdateStatus.VERIFYING, show = true)
        )
        emit(context)
    }

    fun markPaused(context: Context) {
        val state = DalsaniaAppUpdateStore.read(context)
        // The byte count comes from the partial file when it exists, so the stored progress
        // matches what is actually on disk.
        val part = DalsaniaApkUpdateFiles.partFile(context, state.versionName)
        persist(
            context,
            state.copy(
                status = DalsaniaAppUpdateStatus.PAUSED,
                show = true,
                downloadedBytes = if (part.exists()) part.length() else state.downloadedBytes,
            )
        )
        emit(context)
    }

    fun markFailed(context: Context, reason: String, fatal: Boolean) {
        val state = DalsaniaAppUpdateStore.read(context)
        // Recording the version code makes check report FAILED and makes enqueueDownload refuse
        // this version until retryDownload clears it.
        if (fatal && state.versionCode > 0L) {
            DalsaniaAppUpdateStore.setFatalVersionCode(context, state.versionCode)
        }
        val part = DalsaniaApkUpdateFiles.partFile(context, state.versionName)
        val apk = DalsaniaApkUpdateFiles.apkFile(context, state.versionName)
        // On a fatal failure both the partial and the final file are deleted, so a rejected file
        // is never reused.
        if (fatal) {
            runCatching { part.delete() }
            runCatching { apk.delete() }
        }
        // retryCount and lastFailAtMs feed the timed backoff in maybeResumeDownload.
        persist(
            context,
            state.copy(
                status = DalsaniaAppUpdateStatus.FAILED,
                show = true,
                error = reason,
                fatal = fatal,
                retryCount = state.retryCount + 1,
                lastFailAtMs = System.currentTimeMillis(),
            )
        )
        emit(context)
    }

    /** Verifies the downloaded APK, moves it into place and marks it ready; returns false on failure. */
    fun finalizeDownloadedApk(context: Context): Boolean {
        val state = DalsaniaAppUpdateStore.read(context)
        val part = DalsaniaApkUpdateFiles.partFile(context, state.versionName)
        val apk = DalsaniaApkUpdateFiles.apkFile(context, state.versionName)
        // The partial file is preferred over an existing final APK. If neither exists, the failure
        // is non-fatal so a later resume can try again.
        val source = when {
            part.exists() -> part
            apk.exists() -> apk
            else -> {
                markFailed(context, "missing", false)
                return false
            }
        }
        // The file is checked before it is moved. Whether this failure blocks the version depends
        // on isFatalTrust, and both files are deleted in either case.
        val verified = DalsaniaApkTrust.evaluate(context, source, state.sha256, true)
        if (verified != DalsaniaApkTrust.Result.OK) {
            runCatching { source.delete() }
            runCatching { apk.delete() }
            markFailed(context, verified.name.lowercase(), isFatalTrust(verified))
            return false
        }
        if (source.absolutePath != apk.absolutePath) {
            if (apk.exists()) apk.delete()
            // If renaming fails, for example across file systems, the file is copied over and the
            // source is then deleted.
            if (!source.renameTo(apk)) {
                source.copyTo(apk, overwrite = true)
                source.delete()
            }
        }
        // The file is checked again at its final path, and any failure here is always treated as
        // fatal.
        val installable = DalsaniaApkTrust.evaluate(context, apk, state.sha256, true)
        if (installable != DalsaniaApkTrust.Result.OK) {
            apk.delete()
            markFailed(context, installable.name.lowercase(), true)
            return false
        }
        persist(
            context,
            state.copy(
                status = DalsaniaAppUpdateStatus.READY,
                show = true,
                downloadedBytes = apk.length(),
                percent = 100,
                error = "",
                fatal = false,
            )
        )
        // The cleanup call gets the version name and true once the APK is ready.
        DalsaniaApkUpdateFiles.cleanup(context, state.versionName, true)
        emit(context)
        return true
    }

    fun read(context: Context): DalsaniaAppUpdateState = DalsaniaAppUpdateStore.read(context)

    fun syncToWebView(webView: WebView) {
        attachWebView(webView)
        // Returns without emitting if the WebView has no context. The WebView is still attached
        // for later emits.
        val state = DalsaniaAppUpdateStore.read(webView.context ?: return)
        emitTo(webView, state)
    }

    /**
     * Gives the same JSON shape that is sent as event details, for callers that pull the state
     * instead of listening.
     */
    fun stateJson(context: Context): String {
        val state = DalsaniaAppUpdateStore.read(context)
        return toJson(state).toString()
    }

    private fun enqueueDownload(context: Context, replace: Boolean) {
        val state = DalsaniaAppUpdateStore.read(context)
        // Nothing is queued without a URL and a version name, since the download needs both.
        if (state.url.isBlank() || state.versionName.isBlank()) return
        // At least one of url and sourceUrl must pass the downloader's allow check. Otherwise the
        // failure is fatal and the version is blocked.
        if (!DalsaniaAppUpdateDownloader.isAllowedApkUrl(state.url) &&
            (state.sourceUrl.isBlank() || !DalsaniaAppUpdateDownloader.isAllowedApkUrl(state.sourceUrl))
        ) {
            markFailed(context, "untrusted_url", true)
            return
        }
        // A verified READY file, a version marked fatal, or running work when not replacing all
        // stop the enqueue.
        if (state.status == DalsaniaAppUpdateStatus.READY && fileIsReady(context, state)) return
        if (state.fatal && DalsaniaAppUpdateStore.fatalVersionCode(context) == state.versionCode) return
        if (!replace && isWorkRunning(context)) return

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresStorageNotLow(true)
            .build()
        // WorkManager's own exponential backoff, with a 30 s base, covers retries inside the work.
        // It is separate from RETRY_DELAYS_MS, which paces new enqueues.
        val builder = OneTimeWorkRequest.Builder(DalsaniaAppUpdateWorker::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
        if (buildWorkExpedited) {
            // Wrapped in runCatching so a rejected expedited request still leaves a normal request
            // to build.
            runCatching { builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST) }
        }
        val request = builder.build()
        // KEEP leaves any unfinished chain with this name in place. REPLACE cancels it and starts
        // this request.
        val policy = if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP
        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(WORK_NAME, policy, request)

        persist(
            context,
            state.copy(
                status = if (state.status == DalsaniaAppUpdateStatus.READY) state.status else DalsaniaAppUpdateStatus.AVAILABLE,
                show = true,
            )
        )
        emit(context)
    }

    /**
     * Blocks the calling thread on the WorkManager future. Any error is logged and treated as not
     * running.
     */
    private fun isWorkRunning(context: Context): Boolean {
        try {
            val infos = WorkManager.getInstance(context.applicationContext)
                .getWorkInfosForUniqueWork(WORK_NAME)
                .get()
            // Any state that is not finished, such as enqueued, running or blocked, counts as
            // running.
            return infos.any { !it.state.isFinished }
        } catch (e: Exception) {
            Log.w(TAG, "work status failed", e)
        }
        return false
    }

    private fun maybeResumeDownload(context: Context) {
        val state = DalsaniaAppUpdateStore.read(context)
        // Only an offer that is shown and has a URL can resume. A verified READY file or a fatal
        // failure ends it here.
        if (!state.show || state.url.isBlank()) return
        if (state.status == DalsaniaAppUpdateStatus.READY && fileIsReady(context, state)) return
        if (state.status == DalsaniaAppUpdateStatus.FAILED && state.fatal) return
        if (state.status == DalsaniaAppUpdateStatus.FAILED &&
            DalsaniaAppUpdateStore.fatalVersionCode(context) == state.versionCode &&
            state.versionCode > 0L
        ) return
        if (state.status == DalsaniaAppUpdateStatus.FAILED && !state.fatal) {
            // Example: retryCount 1 waits 30 s, 2 waits 120 s, and 3 or more wait 600 s. A count
            // of 0 is treated as 1.
            val index = state.retryCount.coerceAtLeast(1) - 1
            val delay = RETRY_DELAYS_MS.getOrElse(index) { RETRY_DELAYS_MS.last() }
            if (state.lastFailAtMs > 0L && System.currentTimeMillis() - state.lastFailAtMs < delay) return
        }
        // A download that is still running is left alone. DOWNLOADING with no work behind it falls
        // through and is queued again.
        if (state.status == DalsaniaAppUpdateStatus.DOWNLOADING && isWorkRunning(context)) return
        enqueueDownload(context, false)
    }

    private fun fetchRemote(clientName: String, clientCode: Long): DalsaniaRemoteApkInfo? {
        // Any failure, such as a non-200 response, success false, missing fields, a host that is
        // not trusted or an exception, moves on to the next URL. Null means none worked.
        for (url in VERSION_URLS) {
            var conn: HttpURLConnection? = null
            try {
                // A connection that is not HTTP skips this URL.
                conn = URL(url).openConnection() as? HttpURLConnection ?: continue
                conn.requestMethod = "GET"
                conn.connectTimeout = 12000
                conn.readTimeout = 12000
                conn.useCaches = false
                conn.setRequestProperty("Accept", "application/json")
                if (clientName.isNotEmpty()) {
                    conn.setRequestProperty("X-Dalsania-App-Version", clientName)
                }
                if (clientCode > 0L) {
                    conn.setRequestProperty("X-Dalsania-App-Version-Code", clientCode.toString())
                }
                conn.setRequestProperty("User-Agent", "DalsaniaApp/WebViewOnly/$clientName")
                if (conn.responseCode != 200) continue

                val body = conn.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(body)
                if (!json.optBoolean("success", false)) continue

                val versionName = json.optString("android_apk_version_name", "")
                    .ifBlank { json.optString("android_apk_version", "") }
                    .trim()
                // The code is read as a long, then as an int, then derived from the version name.
                // It stays 0 only if all three fail.
                var versionCode = json.optLong("android_apk_version_code", 0L)
                if (versionCode <= 0L) {
                    versionCode = json.optInt("android_apk_version_code", 0).toLong()
                }
                if (versionCode <= 0L) {
                    versionCode = ApkVersionUtils.versionCodeFromName(versionName)
                }
                val apkUrl = DalsaniaDownloadBridge.resolveAbsoluteUrl(
                    json.optString("android_apk_url", "").trim()
                ) ?: ""
                val sourceUrl = DalsaniaDownloadBridge.resolveAbsoluteUrl(
                    json.optString("android_apk_source_url", "").trim()
                ) ?: ""
                val sha256 = json.optString("android_apk_sha256", "").trim()
                val sizeFromLong = json.optLong("android_apk_size_bytes", 0L)
                // The size may come as a number or as a numeric string. Anything else gives 0, and
                // then markProgress can fill it in from the download total.
                val sizeBytes = if (sizeFromLong > 0L) {
                    sizeFromLong
                } else {
                    json.optString("android_apk_size_bytes", "").toLongOrNull() ?: 0L
                }
                val minSupportedCode = json.optLong("android_apk_min_supported_version_code", 0L)

                // The download URL must be present, have a trusted HTTPS host and pass at least
                // one of the two download-URL checks. The source URL is not checked here.
                if (versionName.isEmpty() || apkUrl.isEmpty()) continue
                if (!UrlUtils.isTrustedDalsaniaHttps(apkUrl)) continue
                if (!UrlUtils.isApkDownloadUrl(apkUrl) && !UrlUtils.isSafePublicDownloadUrl(apkUrl)) continue

                return DalsaniaRemoteApkInfo(
                    versionName,
                    versionCode,
                    apkUrl,
                    sourceUrl,
                    sha256,
                    sizeBytes,
                    minSupportedCode
                )
            } catch (e: Exception) {
                Log.w(TAG, "Version check failed for $url: ${e.message}")
            } finally {
                // The connection is closed on every path, including continue and exceptions.
                runCatching { conn?.disconnect() }
            }
        }
        return null
    }

    private fun persist(context: Context, state: DalsaniaAppUpdateState) {
        DalsaniaAppUpdateStore.write(context.applicationContext, state)
    }

    private fun emit(context: Context) {
        // The state is read fresh from the store, so the WebView always gets the latest persisted
        // write. Nothing happens without a live WebView.
        val state = DalsaniaAppUpdateStore.read(context)
        val wv = webViewRef.get()?.get() ?: return
        emitTo(wv, state)
    }

    /**
     * Three window events are dispatched. The state and download events carry the full state, and
     * nav carries only show, version and url. The JSON objects are placed into the script as
     * object literals, and JavaScript errors are swallowed.
     */
    private fun emitTo(webView: WebView, state: DalsaniaAppUpdateState) {
        val stateJson = toJson(state)
        val navJson = if (state.show) {
            JSONObject()
                .put("show", true)
                .put("version", state.versionName)
                .put("url", state.url)
        } else {
            JSONObject().put("show", false)
        }
        val js = """
            (function () {
              try {
                window.dispatchEvent(new CustomEvent('dalsania:app-update:state', { detail: $stateJson }));
                window.dispatchEvent(new CustomEvent('dalsania:app-update:nav', { detail: $navJson }));
                window.dispatchEvent(new CustomEvent('dalsania:app-update:download', { detail: $stateJson }));
              } catch (_) {}
            })();
        """.trimIndent()
        DalsaniaSafe.evalJs(webView, js)
    }

    /**
     * status is the enum name in lower case. The version name appears under both version and
     * versionName, and sizeBytes is sent as totalBytes.
     */
    private fun toJson(state: DalsaniaAppUpdateState): JSONObject =
        JSONObject()
            .put("status", state.status.name.lowercase())
            .put("show", state.show)
            .put("version", state.versionName)
            .put("versionName", state.versionName)
            .put("versionCode", state.versionCode)
            .put("url", state.url)
            .put("sourceUrl", state.sourceUrl)
            .put("percent", state.percent)
            .put("downloadedBytes", state.downloadedBytes)
            .put("totalBytes", state.sizeBytes)
            .put("error", state.error)
            .put("fatal", state.fatal)
            .put("force", state.force)
            .put("ready", state.ready)
            .put("downloading", state.downloading)
            .put("failed", state.status == DalsaniaAppUpdateStatus.FAILED)

    /**
     * These five results block the version until retryDownload. Any other result that is not OK is
     * non-fatal and is retried on the backoff schedule.
     */
    private fun isFatalTrust(result: DalsaniaApkTrust.Result): Boolean =
        result == DalsaniaApkTrust.Result.SHA_MISMATCH ||
            result == DalsaniaApkTrust.Result.SIGNATURE_MISMATCH ||
            result == DalsaniaApkTrust.Result.WRONG_PACKAGE ||
            result == DalsaniaApkTrust.Result.INVALID_APK ||
            result == DalsaniaApkTrust.Result.NOT_NEWER

    /**
     * Matches the stored status to the file on disk: a verified file becomes READY at 100 percent,
     * and a READY state without one drops to AVAILABLE at 0.
     */
    private fun reconcileReadyFile(context: Context) {
        val state = DalsaniaAppUpdateStore.read(context)
        if (state.versionName.isBlank()) return
        if (fileIsReady(context, state)) {
            persist(context, state.copy(status = DalsaniaAppUpdateStatus.READY, show = true, percent = 100))
        } else if (state.status == DalsaniaAppUpdateStatus.READY) {
            persist(context, state.copy(status = DalsaniaAppUpdateStatus.AVAILABLE, show = true, percent = 0))
        }
    }

    private fun fileIsReady(context: Context, state: DalsaniaAppUpdateState): Boolean {
        // A blank version name has no file path, so it never counts as ready.
        if (state.versionName.isBlank()) return false
        val apk = DalsaniaApkUpdateFiles.apkFile(context, state.versionName)
        return DalsaniaApkTrust.isTrustedUpdateApk(context, apk, state.sha256)
    }

    private fun cleanupIfIdle(context: Context) {
        val state = DalsaniaAppUpdateStore.read(context)
        // Leftover files are removed only when no update is pending or the last one was installed.
        if (state.status == DalsaniaAppUpdateStatus.IDLE || state.status == DalsaniaAppUpdateStatus.INSTALLED) {
            DalsaniaApkUpdateFiles.cleanup(context, "", false)
        }
    }
}
