/*
 * Downloads the APK update as a WorkManager coroutine job on the IO dispatcher. It reads the
 * stored update state and returns early if an APK marked READY still passes the trust check.
 * Otherwise it promotes itself to a foreground notification and tries each candidate URL in turn.
 * Progress goes both to the update controller and to WorkManager progress data. An Ok outcome
 * leads to verification and finalization, Paused to a retry, Fatal to failure, and Transient to
 * retries until MAX_ATTEMPTS. The matching controller mark call is made before each Result is
 * returned.
 */
package ir.dalsania.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DalsaniaAppUpdateWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val ctx = applicationContext
        val state = DalsaniaAppUpdateStore.read(ctx)
        // Without a URL and a version name there is nothing to fetch, so the work fails without
        // retry and without touching the stored status.
        if (state.url.isBlank() || state.versionName.isBlank()) {
            return@withContext Result.failure()
        }
        // Worker-level idempotent guard: if the APK was already downloaded,
        // verified and converged (READY), skip re-downloading the whole file.
        if (state.status == DalsaniaAppUpdateStatus.READY) {
            // READY alone is not enough to skip the download: the file must also pass the trust
            // check against the stored sha256. If it fails, the code goes on to a full download.
            val apk = DalsaniaApkUpdateFiles.apkFile(ctx, state.versionName)
            if (DalsaniaApkTrust.isTrustedUpdateApk(ctx, apk, state.sha256)) {
                return@withContext Result.success(Data.EMPTY)
            }
        }
        try {
            // A negative stored percent is shown as 0. Any exception from setForeground is
            // ignored, so the download still runs without the notification.
            setForeground(foregroundInfo(ctx, state.percent.takeIf { it >= 0 } ?: 0))
        } catch (_: Exception) {
        }
        // The state is marked as downloading before the candidates are computed, so an empty list
        // moves it straight from downloading to a fatal failure.
        DalsaniaAppUpdateController.markDownloading(ctx)

        val primary = state.url
        val candidates = DalsaniaAppUpdateDownloader.candidateUrls(primary, state.sourceUrl)
        // An empty list ends the work with failure and no retry.
        if (candidates.isEmpty()) {
            DalsaniaAppUpdateController.markFailed(ctx, "unknown_apk_source", fatal = true)
            return@withContext Result.failure()
        }

        // This seed satisfies definite assignment. Since the candidate list is non-empty, the loop
        // either replaces it or returns before the final when.
        var lastOutcome: DalsaniaAppUpdateDownloader.Outcome =
            DalsaniaAppUpdateDownloader.Outcome.Transient("no_candidate")
        for (url in candidates) {
            // The check runs before each URL, so a stopped worker does not start another download.
            // It records a pause and asks WorkManager to retry.
            if (isStopped) {
                DalsaniaAppUpdateController.markPaused(ctx)
                return@withContext Result.retry()
            }
            lastOutcome = DalsaniaAppUpdateDownloader.download(
                context = ctx,
                absUrl = url,
                versionName = state.versionName,
                expectedSize = state.sizeBytes,
                cancel = CallbackAdapter(0, this@DalsaniaAppUpdateWorker),
                progress = { downloaded, total, percent ->
                    DalsaniaAppUpdateController.markProgress(ctx, downloaded, total, percent)
                    try {
                        // Publishes progress for WorkManager observers under the companion keys.
                        // Failures are ignored so they never interrupt the download.
                        setProgressAsync(
                            workDataOf(
                                KEY_DOWNLOADED to downloaded,
                                KEY_TOTAL to total,
                                KEY_PERCENT to percent
                            )
                        )
                    } catch (_: Throwable) {
                    }
                    if (percent == 0 || percent % 5 == 0) {
                        // The notification is refreshed only at 0 and at multiples of 5. For
                        // example, 37 leaves it unchanged and 40 updates it.
                        try {
                            setForegroundAsync(foregroundInfo(ctx, percent))
                        } catch (_: Throwable) {
                        }
                    }
                }
            )
            // Ok stops the loop and leaves lastOutcome as Ok. Transient moves on to the next URL,
            // so if every URL is transient, lastOutcome holds the last URL's message.
            when (val oc = lastOutcome) {
                is DalsaniaAppUpdateDownloader.Outcome.Ok -> break
                is DalsaniaAppUpdateDownloader.Outcome.Paused -> {
                    DalsaniaAppUpdateController.markPaused(ctx)
                    return@withContext Result.retry()
                }
                is DalsaniaAppUpdateDownloader.Outcome.Fatal -> {
                    DalsaniaAppUpdateController.markFailed(ctx, oc.reason, fatal = true)
                    return@withContext Result.failure()
                }
                is DalsaniaAppUpdateDownloader.Outcome.Transient -> {
                    // try next candidate
                }
            }
        }

        when (val oc = lastOutcome) {
            is DalsaniaAppUpdateDownloader.Outcome.Ok -> {
                // Mark as verifying, then finalize the downloaded APK.
                DalsaniaAppUpdateController.markVerifying(ctx)
                // The work succeeds only when finalization reports true; otherwise it fails
                // without retry.
                val ok = DalsaniaAppUpdateController.finalizeDownloadedApk(ctx)
                if (ok) Result.success() else Result.failure()
            }
            is DalsaniaAppUpdateDownloader.Outcome.Paused -> {
                DalsaniaAppUpdateController.markPaused(ctx)
                Result.retry()
            }
            is DalsaniaAppUpdateDownloader.Outcome.Fatal -> {
                DalsaniaAppUpdateController.markFailed(ctx, oc.reason, fatal = true)
                Result.failure()
            }
            is DalsaniaAppUpdateDownloader.Outcome.Transient -> {
                DalsaniaAppUpdateController.markFailed(ctx, oc.message, fatal = false)
                // runAttemptCount starts at 0, so with MAX_ATTEMPTS = 3, runs 0, 1 and 2 retry and
                // the fourth run (count 3) fails.
                if (runAttemptCount >= MAX_ATTEMPTS) Result.failure() else Result.retry()
            }
        }
    }

    /**
     * A percent of 0 or below shows an indeterminate bar and generic text. Higher values show the
     * number, with the bar capped at 100.
     */
    private fun foregroundInfo(context: Context, percent: Int): ForegroundInfo {
        ensureChannel(context)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("دانلود بروزرسانی وینور")
            .setContentText(
                if (percent > 0) {
                    "در حال دانلود… ${percent}٪"
                } else {
                    "در حال دانلود بروزرسانی"
                }
            )
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setOngoing(true)
            .setProgress(100, percent.coerceAtMost(100), percent <= 0)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .build()
        // From Q onward, the three-argument constructor declares the data-sync foreground service
        // type; older versions use the two-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(NOTIFICATION_ID, notification)
        }
    }

    companion object {
        const val UNIQUE_WORK = "ir.dalsania.app.APK_UPDATE_DOWNLOAD"
        /**
         * These are the keys under which doWork publishes progress data to WorkManager.
         */
        const val KEY_DOWNLOADED = "downloaded"
        const val KEY_TOTAL = "total"
        const val KEY_PERCENT = "percent"
        private const val MAX_ATTEMPTS = 3
        private const val NOTIFICATION_ID = 4101
        private const val CHANNEL_ID = "dalsania_apk_update"

        /** The download's cancel flag (CallbackAdapter.isCancelled). */
        @JvmStatic
        fun isWorkerStopped(worker: DalsaniaAppUpdateWorker): Boolean = worker.isStopped

        /**
         * Channels exist only from O onward, so older versions return at once. An existing channel
         * is left as it is, so later changes to its settings here do not reach devices that
         * already created it. The channel id is also used as its visible name.
         */
        private fun ensureChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (nm.getNotificationChannel(CHANNEL_ID) != null) return
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_LOW
            )
            nm.createNotificationChannel(channel)
        }
    }
}
