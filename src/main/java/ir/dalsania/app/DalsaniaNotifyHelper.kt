package ir.dalsania.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Notification permission (API 33+) and taps on pushes that the system tray showed. */
class DalsaniaNotifyHelper(
    private val activity: ComponentActivity,
    private val webViewProvider: () -> WebView?,
    private val onOpenNotifications: () -> Unit,
) {
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /** Must run in onCreate: a result launcher is registered before the activity starts. */
    fun attach(host: ComponentActivity) {
        permissionLauncher = host.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) DalsaniaNotificationTray.ensureChannel(host)
        }
    }

    fun requestPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) return
        runCatching { permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS) }
    }

    /**
     * A push shown by the system tray opens the launcher intent with its data as extras. Its url
     * goes to the web view if the host has one, else the intent becomes a VIEW of that url for the
     * deep-link path; without a url the notifications screen opens.
     */
    fun handleOpenIntent(intent: Intent?, navigate: Boolean) {
        if (intent == null || intent.data != null) return
        val url = intent.getStringExtra("url")?.trim().orEmpty()
        if (url.isEmpty() && !intent.hasExtra("google.message_id")) return
        if (!navigate) return
        if (url.isEmpty()) {
            onOpenNotifications()
            return
        }
        val absolute = DalsaniaPartnerUrls.toAbsolute(url)
        val web = webViewProvider()
        if (web != null) {
            web.loadUrl(absolute)
        } else {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(absolute)
        }
    }

    fun destroy() {
        permissionLauncher?.unregister()
        permissionLauncher = null
    }
}
