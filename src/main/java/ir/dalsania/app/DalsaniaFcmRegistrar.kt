/*
 * Keeps this device's Firebase Cloud Messaging token registered with the backend through
 * cookie-authenticated JSON POSTs. start bootstraps Firebase and then forces a token fetch. The
 * fetched token goes to registerToken, which reads the session cookie, and then to
 * registerTokenWithCookie, which throttles repeats and posts on a shared IO coroutine scope. After
 * a successful send, the token is kept in SharedPreferences (with the send time) and in an
 * in-memory field. unregisterCurrentToken posts the stored token to the unregister endpoint and
 * then clears both, while destroy cancels the scope so later launches no longer run.
 */
package ir.dalsania.app

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Registers the device FCM token with the backend (`/api/fcm/register`) using the session cookie. */
object DalsaniaFcmRegistrar {
    private const val TAG = "DalsaniaFcmRegistrar"
    private const val PREFS = "dalsania_fcm"
    private const val KEY_LAST_TOKEN = "last_token"
    private const val KEY_LAST_SENT = "last_sent_ms"
    /**
     * This is a getter, so each request uses whatever PartnerApi.BASE holds at call time rather
     * than a value captured when the object was initialised.
     */
    private val BASE get() = PartnerApi.BASE
    private const val API_REGISTER = "/api/fcm/register"
    private const val API_UNREGISTER = "/api/fcm/unregister"

    /**
     * This is set only after a successful register in this process. After a process restart it is
     * null, so the first register always goes out, even within the six-hour window.
     */
    private var lastRegisteredToken: String? = null

    /**
     * SupervisorJob keeps one failed request from cancelling the others. Dispatchers.IO suits the
     * blocking execute calls below.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    fun start(context: Context) {
        DalsaniaFirebaseAutoConfig.bootstrap(context) { ok ->
            if (ok) {
                // force bypasses both the foreground check and the six-hour throttle.
                requestTokenAndRegister(context, force = true)
            }
        }
    }

    fun stop() {
    }

    fun destroy() {
        scope.cancel()
    }

    fun requestTokenAndRegister(context: Context, force: Boolean = false) {
        // Unforced fetches from the background are dropped; start and registerAfterLogin always
        // pass force.
        if (!DalsaniaAppForeground.isInForeground && !force) {
            Log.d(TAG, "skip FCM token fetch — app backgrounded")
            return
        }
        // This catches exceptions thrown synchronously while obtaining the token task; failures of
        // the task itself are handled in the listener.
        runCatching {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.d(TAG, "FCM token fetch failed", task.exception)
                        return@addOnCompleteListener
                    }
                    // A null result becomes empty and is dropped, so registerToken never sees it.
                    val token = task.result?.trim().orEmpty()
                    if (token.isNotEmpty()) {
                        // The application context is used so the asynchronous listener does not
                        // hold a shorter-lived context.
                        registerToken(context.applicationContext, token, force = force)
                    }
                }
        }.onFailure {
            Log.d(TAG, "FCM unavailable", it)
        }
    }

    fun registerAfterLogin(context: Context) {
        val appCtx = context.applicationContext
        // With the send time removed, lastSent reads as 0, so later unforced calls for the same
        // token are not throttled either.
        appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_LAST_SENT).apply()
        requestTokenAndRegister(appCtx, force = true)
    }

    fun registerToken(context: Context, token: String, force: Boolean = false) {
        val tokenTrim = token.trim()
        if (tokenTrim.isEmpty()) return
        val appCtx = context.applicationContext
        // The cookie is read inside DalsaniaSafe.onMain; the HTTP call itself then runs on the IO
        // scope.
        DalsaniaSafe.onMain {
            val cookie = DalsaniaSafe.cookieOrEmpty(BASE)
            // A blank cookie means there is no session, so nothing is sent and the stored token
            // and time are left unchanged.
            if (cookie.isBlank()) {
                Log.d(TAG, "skip FCM register — not logged in")
                return@onMain
            }
            registerTokenWithCookie(appCtx, tokenTrim, cookie, force)
        }
    }

    fun unregisterCurrentToken(context: Context) {
        val appCtx = context.applicationContext
        val prefs = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val token = prefs.getString(KEY_LAST_TOKEN, null)?.trim().orEmpty()
        // A token is stored only after a successful register, so an empty value means there is
        // nothing to unregister.
        if (token.isEmpty()) return
        DalsaniaSafe.onMain {
            val cookie = DalsaniaSafe.cookieOrEmpty(BASE)
            // The cookie is passed even when blank; postUnregister then skips the HTTP call but
            // still clears the stored state.
            postUnregister(appCtx, prefs, token, cookie)
        }
    }

    private fun registerTokenWithCookie(context: Context, tokenTrim: String, cookie: String, force: Boolean) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // now is taken before the launch, so the saved send time is when the request was queued,
        // not when it finished.
        val now = System.currentTimeMillis()
        val lastToken = prefs.getString(KEY_LAST_TOKEN, null)
        val lastSent = prefs.getLong(KEY_LAST_SENT, 0L)
        val tokenChanged = tokenTrim != lastToken
        // Skips only when all of these hold: the call is unforced, the token matches both the
        // stored and the in-memory copy, and it was sent less than 21,600,000 ms ago. For example,
        // an unforced resend of the same token one hour later is skipped, but seven hours later it
        // goes out.
        if (!force && !tokenChanged &&
            tokenTrim == lastRegisteredToken &&
            now - lastSent < 6 * 60 * 60 * 1000L
        ) {
            return
        }
        scope.launch {
            try {
                // If the package lookup throws or versionName is null, the version is sent as an
                // empty string.
                val appVersion = runCatching {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName?.trim()
                }.getOrNull().orEmpty()
                val body = JSONObject()
                    .put("token", tokenTrim)
                    .put("platform", "android")
                    .put("app_version", appVersion)
                    .toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                    .url("$BASE$API_REGISTER")
                    .post(body)
                    .header("Cookie", cookie)
                    .header("Accept", "application/json")
                    .header("X-Requested-With", "XMLHttpRequest")
                    .header("User-Agent", DalsaniaUserAgent.appSuffix(context))
                    .build()
                // use closes the response. On a non-2xx code nothing is recorded, so the previous
                // state stays as it was.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        lastRegisteredToken = tokenTrim
                        prefs.edit()
                            .putString(KEY_LAST_TOKEN, tokenTrim)
                            .putLong(KEY_LAST_SENT, now)
                            .apply()
                        Log.d(TAG, "FCM token registered")
                    } else {
                        Log.d(TAG, "FCM register HTTP ${response.code}")
                    }
                }
            } catch (e: Exception) {
                // Network errors and timeouts end here and are only logged.
                Log.d(TAG, "FCM register failed", e)
            }
        }
    }

    private fun postUnregister(appCtx: Context, prefs: SharedPreferences, token: String, cookie: String) {
        scope.launch {
            try {
                if (cookie.isNotBlank()) {
                    val body = JSONObject()
                        .put("token", token)
                        .toString()
                        .toRequestBody("application/json; charset=utf-8".toMediaType())
                    val request = Request.Builder()
                        .url("$BASE$API_UNREGISTER")
                        .post(body)
                        .header("Cookie", cookie)
                        .header("Accept", "application/json")
                        .header("X-Requested-With", "XMLHttpRequest")
                        .header("User-Agent", DalsaniaUserAgent.appSuffix(appCtx))
                        .build()
                    client.newCall(request).execute().use { response ->
                        Log.d(TAG, "FCM unregister HTTP ${response.code}")
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "FCM unregister failed", e)
            } finally {
                // This runs whether the request succeeded, failed or was skipped for a blank
                // cookie, so local state is always cleared.
                prefs.edit()
                    .remove(KEY_LAST_TOKEN)
                    .remove(KEY_LAST_SENT)
                    .apply()
                lastRegisteredToken = null
            }
        }
    }
}
