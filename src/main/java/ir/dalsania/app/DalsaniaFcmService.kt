/*
 * Handles incoming FCM messages and token refreshes. A message's title and body come from the
 * notification payload, then from data keys, then from fixed defaults. When the app is in the
 * background, messages with a notification payload are left to the system; all others are posted
 * through DalsaniaNotificationTray, but only when notifications are allowed. A refreshed token is
 * handed to DalsaniaFcmRegistrar with force, bypassing its throttle.
 */
package ir.dalsania.app

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Receives FCM while the app process is alive; decides whether to show a system notification. */
class DalsaniaFcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Any exception while reading the message or posting the notification is logged instead of
        // escaping the service callback.
        runCatching {
            val title = message.notification?.title
                ?: message.data["title"]
                ?: "اعلان جدید"
            val body = message.notification?.body
                ?: message.data["body"]
                ?: "پیام جدید در اپ نمونه"
            val url = message.data["url"]
            Log.d(TAG, "FCM received title=$title foreground=${DalsaniaAppForeground.isInForeground}")

            if (!DalsaniaAppForeground.isInForeground && message.notification != null) {
                // Let FCM/system display notification payload when app is in background.
                Log.d(TAG, "background + notification payload — system tray handles display")
                return
            }

            // Foreground or data-only payload: post a local notification.
            if (!DalsaniaNotificationTray.canNotify(applicationContext)) {
                Log.w(TAG, "notifications disabled — enable in Settings > Apps > Sample App > Notifications")
                return
            }
            // The id comes from wall-clock millis, so successive notifications usually get
            // distinct ids and do not replace each other. The modulo keeps the value within Int
            // range before the cast.
            val notifyId = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
            DalsaniaNotificationTray.show(applicationContext, title, body, url, notifyId)
        }.onFailure {
            Log.e(TAG, "onMessageReceived failed", it)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        runCatching {
            Log.d(TAG, "FCM token refreshed")
            DalsaniaFcmRegistrar.registerToken(applicationContext, token, force = true)
        }.onFailure {
            Log.w(TAG, "onNewToken failed", it)
        }
    }

    companion object {
        private const val TAG = "DalsaniaFcmService"
    }
}
