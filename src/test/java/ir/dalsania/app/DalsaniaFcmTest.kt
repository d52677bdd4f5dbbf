package ir.dalsania.app

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.CookieManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.net.ServerSocket
import kotlin.concurrent.thread

/** Push against the stand-in site; the test does FCM's part (a new token, a delivered message). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS talks to the stand-in site
class DalsaniaFcmTest {
    @get:Rule val rule = SiteStubRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val site get() = rule.site
    private val fcmPrefs get() = app.getSharedPreferences("dalsania_fcm", Context.MODE_PRIVATE)

    /** FirebaseApp instances outlive a test: each test starts without one. */
    @Before @After fun noFirebaseApp() {
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(what())
    }

    private fun count(line: String) = site.requests().count { it.startsWith(line) }

    /** DalsaniaFirebaseAutoConfig.ensureInitialized off the main thread, whose looper it posts to. */
    private fun ensureFirebase(): Boolean {
        var ok: Boolean? = null
        thread { ok = kotlinx.coroutines.runBlocking { DalsaniaFirebaseAutoConfig.ensureInitialized(app) } }
        waitFor { ok != null }
        return ok!!
    }

    /** Logs in at the site as the login screens do and keeps its session cookie for the site. */
    private fun login(phone: String) {
        val http = OkHttpClient()
        fun post(path: String, json: String) = http.newCall(Request.Builder().url(PartnerApi.BASE + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()).execute()
        post("/express/partner/api/login-request", """{"phone":"$phone"}""").close()
        val cookie = post("/express/partner/api/verify", """{"phone":"$phone","code":"${site.lastOtp(phone)}"}""")
            .use { it.header("Set-Cookie")!!.substringBefore(';') }
        CookieManager.getInstance().setCookie(PartnerApi.BASE, cookie)
    }

    @Test fun firebaseStartsFromTheSiteConfigKeptForTheNextStart() {
        val fetches = count("GET /api/fcm/mobile-config")
        assertTrue(ensureFirebase())
        assertEquals("dalsania-local", FirebaseApp.getInstance().options.projectId)
        assertEquals(fetches + 1, count("GET /api/fcm/mobile-config"))
        // the next start uses the kept config without asking the site
        FirebaseApp.getInstance().delete()
        assertTrue(ensureFirebase())
        assertEquals(fetches + 1, count("GET /api/fcm/mobile-config"))
        // a config without its fields (and no site to ask): Firebase stays off, the app goes on
        FirebaseApp.getInstance().delete()
        app.getSharedPreferences("dalsania_firebase_cfg", Context.MODE_PRIVATE).edit().putString("mobile_json", """{"project_id":"x"}""").commit()
        System.setProperty("dalsania.origin", "https://localhost:" + ServerSocket(0).use { it.localPort })
        assertFalse(ensureFirebase())
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        DalsaniaFcmRegistrar.requestTokenAndRegister(app, force = true)
    }

    @Test fun tokenIsRegisteredWithTheSessionThrottledSentAgainAfterLoginAndUnregisteredOnLogout() {
        val fcm = Robolectric.setupService(DalsaniaFcmService::class.java)
        val posts = count("POST /api/fcm/register")
        fcm.onNewToken("token-a")
        assertEquals("no session, nothing sent", posts, count("POST /api/fcm/register"))
        login("09121110001")
        fcm.onNewToken("token-a")
        waitFor { fcmPrefs.getString("last_token", null) == "token-a" && count("POST /api/fcm/register") == posts + 1 }
        assertTrue(site.fcmTokens().containsKey("token-a"))
        // the same token within 6 hours is not sent again
        DalsaniaFcmRegistrar.registerToken(app, "token-a")
        Thread.sleep(500)
        assertEquals(posts + 1, count("POST /api/fcm/register"))
        // after login the token is sent again, whatever the time (FCM's token request itself needs FCM)
        DalsaniaFcmRegistrar.registerAfterLogin(app)
        DalsaniaFcmRegistrar.registerToken(app, "token-a")
        waitFor { count("POST /api/fcm/register") == posts + 2 }
        DalsaniaFcmRegistrar.unregisterCurrentToken(app)
        waitFor { !site.fcmTokens().containsKey("token-a") && fcmPrefs.getString("last_token", null) == null }
    }

    @Test fun messagesAreShownOnTheAppChannelAndATapOpensTheirScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        DalsaniaAppForeground.install()
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        val fcm = Robolectric.setupService(DalsaniaFcmService::class.java)
        val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
        // in the background a notification message is the system tray's; a data message is shown by the app
        fcm.onMessageReceived(message("Tray", "/express/partner/notifications", notification = true))
        assertEquals(0, tray.allNotifications.size)
        fcm.onMessageReceived(message("Land", "/property/abc", notification = false))
        val land = tray.allNotifications.single()
        assertEquals("Land", land.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(DalsaniaNotificationTray.CHANNEL_ID, land.channelId)
        val open = shadowOf(land.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("${PartnerApi.BASE}/property/abc", open.dataString)
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // in the foreground every message is shown; one without a url opens the notifications screen
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        fcm.onMessageReceived(message("Bell", null, notification = true))
        val bell = tray.allNotifications.first { it.extras.getString(Notification.EXTRA_TITLE) == "Bell" }
        assertTrue(shadowOf(bell.contentIntent).savedIntent.getBooleanExtra(DalsaniaNotificationTray.EXTRA_OPEN_NOTIFICATIONS, false))
    }

    /** A message as FCM delivers it: data fields, and the notification block when [notification]. */
    private fun message(title: String, url: String?, notification: Boolean) = RemoteMessage(Bundle().apply {
        putString("title", title)
        putString("body", "متن پیام")
        url?.let { putString("url", it) }
        if (notification) {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", "متن پیام")
        }
    })
}
