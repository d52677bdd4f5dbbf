/*
 * Checks a downloaded update APK and starts installing it, keeping the shared update state in
 * DalsaniaAppUpdateController in step with the outcome. install runs the quick gates on the
 * caller's thread: READY state, trust check, unknown-sources permission, downgrade check and the
 * install lock. It then streams the file into a PackageInstaller session on an IO coroutine. If
 * that throws, it falls back to a FileProvider ACTION_VIEW intent on the main thread, and when
 * both routes fail it releases the lock with abortInstallLock. The other public methods delegate
 * to the controller and reduce its status to the smaller DownloadState shape.
 */
package ir.dalsania.app

import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * نصب APK آپدیتِ آماده با PackageInstaller یا FileProvider.
 */
object DalsaniaApkUpdateInstaller {

    private const val TAG = "DalsaniaApkUpdateDl"

    /**
     * SupervisorJob keeps one failed install coroutine from cancelling the scope for later calls;
     * the scope is private and is never cancelled here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)


    /**
     * Reduced snapshot of the controller's state, built by readState and accepted but not read by
     * notifyWebView.
     */
    data class DownloadState(
        val status: Status,
        val version: String = "",
        val url: String = "",
        val error: String = "",
    )

    enum class Status { IDLE, DOWNLOADING, READY, FAILED }

    /** نصب APK آماده؛ true اگر نصب آغاز شده باشد. */
    fun install(context: Context): Boolean {
        // State and package queries use the application context; the caller's context is still
        // passed to the fallback for building the content URI.
        val appContext = context.applicationContext
        val read = DalsaniaAppUpdateController.read(appContext)
        // Both checks are needed because the APK path is derived from the version name.
        if (read.status != DalsaniaAppUpdateStatus.READY || read.versionName.isBlank()) {
            toast(context, "فایل نصب آماده نیست")
            return false
        }

        val file = DalsaniaApkUpdateFiles.apkFile(appContext, read.versionName)
        // The trust check runs again just before installing; any result other than OK deletes the
        // file and stores the result's lowercase enum name as the failure reason.
        when (val result = DalsaniaApkTrust.evaluate(appContext, file, read.sha256, true)) {
            DalsaniaApkTrust.Result.OK -> Unit
            else -> {
                file.delete()
                DalsaniaAppUpdateController.markFailed(appContext, result.name.lowercase(Locale.ROOT), true)
                toast(context, "فایل نصب نامعتبر بود")
                return false
            }
        }

        // From Android O the app needs the per-app unknown-sources permission; without it the user
        // is sent to settings and install returns false, so install must be called again after
        // granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!appContext.packageManager.canRequestPackageInstalls()) {
                openUnknownSourcesSettings(context)
                return false
            }
        }
        // A non-null message is shown as it is, and the install stops before the lock is taken.
        DalsaniaApkTrust.downgradeOrConflictMessage(appContext, file)?.let {
            toast(context, it)
            return false
        }

        // The lock taken here is released through abortInstallLock on the failure paths below; a
        // false result returns without starting anything.
        if (!DalsaniaAppUpdateController.beginInstall(appContext)) return false

        // PackageInstaller session؛ در صورت شکست ⇒ FileProvider
        scope.launch(Dispatchers.IO) {
            try {
                // Runs on IO because the whole APK is copied into the session.
                commitPackageInstallerSession(appContext, file)
            } catch (e: Exception) {
                Log.e(TAG, "PackageInstaller failed — fallback", e)
                // The fallback starts an activity, so it switches to the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        installViaFileProvider(context, file)
                    } catch (inner: Exception) {
                        Log.e(TAG, "install fallback failed", inner)
                        // Both routes failed: release the lock and report a failed result to the
                        // controller.
                        DalsaniaAppUpdateController.abortInstallLock()
                        DalsaniaAppUpdateController.onInstallResult(appContext, false, false)
                        toast(context, "خطا در باز کردن نصب\u200cگر")
                    }
                }
            }
        }
        // true only means installation was started; the outcome comes later through the session
        // broadcast or the external installer.
        return true
    }

    /**
     * نصب با PackageInstaller؛ در صورت شکست، FileProvider.
     */
    @Throws(IOException::class)
    private fun commitPackageInstallerSession(context: Context, apkFile: File): Boolean {
        val packageInstaller = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        // Package name and size are optional hints; errors setting them are ignored so the session
        // can still be created.
        try { params.setAppPackageName(context.packageName) } catch (_: Exception) {}
        try { params.setSize(apkFile.length()) } catch (_: Exception) {}
        // From Android S this asks the system to skip the confirmation prompt; the system still
        // decides whether it can.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
        }

        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)
        try {
            // The APK is copied in 8192-byte chunks under one entry name, and fsync flushes it
            // before commit so the installer reads the complete file.
            FileInputStream(apkFile).use { apkIn ->
                session.openWrite("dalsania-update.apk", 0, apkFile.length()).use { sessionOut ->
                    apkIn.copyTo(sessionOut, 8192)
                    session.fsync(sessionOut)
                }

                // Receiver صلب — نه گیرنده لایۀ نصب‌گر
                val broadcast = Intent(context, ApkInstallResultReceiver::class.java).apply {
                    action = ApkInstallResultReceiver.ACTION
                    // Explicit component plus package keeps the status broadcast inside this app.
                    setPackage(context.packageName)
                }
                // FLAG_MUTABLE is required from S because PackageInstaller fills status extras
                // into this intent; using sessionId as request code keeps each session's
                // PendingIntent distinct.
                val flags = (PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0))

                val pending = PendingIntent.getBroadcast(
                    context, sessionId, broadcast, flags,
                )
                // commit returns at once; the install result arrives later as a broadcast.
                session.commit(pending.intentSender)
            }
        } catch (e: Exception) {
            // هر شکست commit ⇒ abandon + آزادسازی قفل
            try {
                // Errors from abandon are swallowed so the original exception is the one rethrown.
                session.abandon()
            } catch (_: Exception) {}
            DalsaniaAppUpdateController.abortInstallLock()
            throw e
        } finally {
            try {
                // The session handle is closed on every path; close errors are ignored.
                session.close()
            } catch (_: Exception) {}
        }
        Log.i(TAG, "PackageInstaller session committed id=$sessionId size=${apkFile.length()}")
        return true
    }

    /**
     * Grants read access on the URI to every activity that resolves the view intent, alongside the
     * intent flag; any failure is only logged.
     */
    private fun grantUriToInstallers(context: Context, intent: Intent, uri: Uri) {
        try {
            val resolved = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            for (ri in resolved) {
                val pkg = ri.activityInfo?.packageName ?: continue
                context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (e: Exception) {
            Log.w(TAG, "grantUriToInstallers failed", e)
        }
    }

    /**
     * The authority must match a FileProvider declared under packageName plus ".fileprovider",
     * otherwise getUriForFile throws and the caller's catch takes over.
     */
    private fun installViaFileProvider(context: Context, file: File): Boolean {
        val appContext = context.applicationContext
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file,
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // Putting the URI in clipData lets the grant flag apply to it as well.
            clipData = ClipData.newRawUri("", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is required because the activity is started from the application context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        grantUriToInstallers(context, intent, uri)
        appContext.startActivity(intent)
        return true
    }

    /**
     * Opens this app's entry in the unknown-sources settings; on failure it only logs and shows no
     * toast.
     */
    private fun openUnknownSourcesSettings(context: Context) {
        try {
            val appContext = context.applicationContext
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${appContext.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            appContext.startActivity(intent)
            toast(appContext, "اجازه\u0654 نصب از این منبع را فعال کنید")
        } catch (e: Exception) {
            Log.e(TAG, "openUnknownSourcesSettings failed", e)
        }
    }

    /**
     * Only the application context is captured, so the queued block holds no activity.
     */
    private fun toast(context: Context, message: String) {
        val app = context.applicationContext
        DalsaniaSafe.onMain {
            Toast.makeText(app, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Resets the stored update state by writing a default DalsaniaAppUpdateState.
     */
    fun clearState(context: Context) {
        DalsaniaAppUpdateStore.write(context, DalsaniaAppUpdateState())
    }

    /**
     * همگام با DalsaniaAppUpdateController (بدون دانلود مستقل).
     */
    fun ensureDownload(
        context: Context,
        url: String,
        version: String,
        webView: WebView? = null,
        @Suppress("UNUSED_PARAMETER") sourceUrl: String = "",
    ) {
        // The WebView is attached first. If an update is already ready, state is only pushed to
        // it. If an update is shown, the download is retried. Otherwise a fresh check runs.
        DalsaniaAppUpdateController.attachWebView(webView)
        val state = DalsaniaAppUpdateController.read(context)
        if (state.ready) {
            webView?.let { DalsaniaAppUpdateController.syncToWebView(it) }
            return
        }
        if (state.show) {
            DalsaniaAppUpdateController.retryDownload(context)
        } else {
            DalsaniaAppUpdateController.check(context, webView, true)
        }
    }

    fun isValidApkFile(file: File): Boolean = DalsaniaApkUpdateFiles.isValidApkFile(file)

    /** وضعیت از طریق [DalsaniaAppUpdateController.syncToWebView] ارسال می‌شود؛ [state] استفاده نمی‌شود. */
    fun notifyWebView(
        webView: WebView,
        @Suppress("UNUSED_PARAMETER") state: DownloadState,
    ) {
        DalsaniaAppUpdateController.syncToWebView(webView)
    }

    fun readState(context: Context): DownloadState {
        val read = DalsaniaAppUpdateController.read(context)
        // READY and INSTALLING both read as READY, and in-progress states read as DOWNLOADING; for
        // example PAUSED gives DOWNLOADING, and any status not listed gives IDLE.
        val status = when (read.status) {
            DalsaniaAppUpdateStatus.READY, DalsaniaAppUpdateStatus.INSTALLING -> Status.READY
            DalsaniaAppUpdateStatus.FAILED -> Status.FAILED
            DalsaniaAppUpdateStatus.DOWNLOADING,
            DalsaniaAppUpdateStatus.VERIFYING,
            DalsaniaAppUpdateStatus.AVAILABLE,
            DalsaniaAppUpdateStatus.PAUSED,
            DalsaniaAppUpdateStatus.CHECKING,
            -> Status.DOWNLOADING
            else -> Status.IDLE
        }
        return DownloadState(
            status = status,
            version = read.versionName,
            url = read.url,
            error = read.error,
        )
    }

    /**
     * Returns the controller's JSON unchanged; a JSONException from building it propagates to the
     * caller.
     */
    @Throws(JSONException::class)
    fun stateJson(context: Context): String = DalsaniaAppUpdateController.stateJson(context)
}
