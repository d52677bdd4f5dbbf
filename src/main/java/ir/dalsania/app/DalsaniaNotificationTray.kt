/*
 * Creates the high-importance message channel on demand and posts local notifications whose tap
 * reopens MainActivity. show calls ensureChannel itself, and canNotify is a separate check that
 * show does not consult. A notification with a URL launches MainActivity as a VIEW of the absolute
 * URL, while one without a URL carries EXTRA_OPEN_NOTIFICATIONS instead.
 */
package ir.dalsania.app

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** The app's message channel and local notifications; a tap opens MainActivity. */
object DalsaniaNotificationTray {
    /** Same id as the manifest's default_notification_channel_id. */
    const val CHANNEL_ID = "dalsania_default"
    const val EXTRA_OPEN_NOTIFICATIONS = "dalsania_open_notifications"

    fun ensureChannel(context: Context) {
        // Channels exist only from API 26, and older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left as it is, so any setting the user changed on it is kept.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "اعلان‌ها", NotificationManager.IMPORTANCE_HIGH),
        )
    }

    fun canNotify(context: Context): Boolean {
        // Any one of three checks returns false: notifications are off for the app,
        // POST_NOTIFICATIONS is not granted on API 33+, or this channel is set to IMPORTANCE_NONE.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = context.getSystemService(NotificationManager::class.java)
                ?.getNotificationChannel(CHANNEL_ID)
            // A channel that has not been created yet gives null here and does not block.
            if (channel?.importance == NotificationManager.IMPORTANCE_NONE) return false
        }
        return true
    }

    /** A url opens through MainActivity's deep-link path; none opens the notifications screen. */
    fun show(context: Context, title: String, body: String, url: String?, notifyId: Int) {
        ensureChannel(context)
        val intent = Intent(context, MainActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already on top receives the intent
            // instead of a new one being stacked.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (url.isNullOrBlank()) {
                putExtra(EXTRA_OPEN_NOTIFICATIONS, true)
            } else {
                action = Intent.ACTION_VIEW
                data = Uri.parse(DalsaniaPartnerUrls.toAbsolute(url))
            }
        }
        // notifyId as the request code gives each notification its own PendingIntent, and
        // UPDATE_CURRENT replaces the data and extras of an earlier one with the same id.
        val tap = PendingIntent.getActivity(
            context,
            notifyId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        try {
            // Posting without the permission throws SecurityException, and the notification is
            // then dropped silently.
            NotificationManagerCompat.from(context).notify(notifyId, notification)
        } catch (_: SecurityException) {
        }
    }
}
