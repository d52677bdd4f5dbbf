/*
 * Initializes the default Firebase app at runtime from a JSON config. bootstrap runs
 * ensureInitialized on a background scope. That call stops early when an app already exists, then
 * tries the config cached in shared preferences, and only then fetches it from the partner API.
 * Every path ends in initWithJson on the main thread, and a fetched config is cached only after it
 * initializes.
 */
package ir.dalsania.app

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object DalsaniaFirebaseAutoConfig {
    private const val TAG = "DalsaniaFirebaseAuto"
    private const val PREFS = "dalsania_firebase_cfg"
    private const val KEY_JSON = "mobile_json"
    /**
     * A getter, so the URL is read from PartnerApi.BASE at each fetch rather than fixed when this
     * object loads.
     */
    private val BASE get() = PartnerApi.BASE
    private const val API_MOBILE_CONFIG = "/api/fcm/mobile-config"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set to the result of each attempt, so it turns true only after a successful init and a
     * failed attempt lets the next bootstrap call try again.
     */
    private val bootstrapped = AtomicBoolean(false)

    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    fun bootstrap(context: Context, onReady: (Boolean) -> Unit = {}) {
        // On this fast path onReady runs synchronously on the caller's thread; otherwise it runs
        // later on the main thread.
        if (bootstrapped.get()) {
            onReady(true)
            return
        }
        scope.launch {
            val ok = ensureInitialized(context.applicationContext)
            bootstrapped.set(ok)
            withContext(Dispatchers.Main) { onReady(ok) }
        }
    }

    suspend fun ensureInitialized(context: Context): Boolean {
        val app = context.applicationContext
        if (FirebaseApp.getApps(app).isNotEmpty()) return true

        val cached = readCache(app)
        // A cached config that initializes wins, so the network is used only when the cache is
        // missing, unreadable or fails to init.
        if (cached != null && initOnMain(app, cached)) return true

        val mobile = fetchRemoteConfig(app) ?: return false
        if (initOnMain(app, mobile)) {
            // Stored only after init succeeds, so a fetched config that fails to initialize is
            // never cached.
            writeCache(app, mobile)
            return true
        }
        return false
    }

    private suspend fun initOnMain(context: Context, mobile: JSONObject): Boolean =
        withContext(Dispatchers.Main) { initWithJson(context, mobile) }

    private fun initWithJson(context: Context, mobile: JSONObject): Boolean = runCatching {
        val appId = mobile.optString("application_id").trim()
        val apiKey = mobile.optString("api_key").trim()
        val projectId = mobile.optString("project_id").trim()
        val gcmId = mobile.optString("gcm_sender_id").trim()
        // optString gives an empty string for a missing key, so any missing or blank field of the
        // four rejects the config before anything is built.
        if (appId.isEmpty() || apiKey.isEmpty() || projectId.isEmpty() || gcmId.isEmpty()) return false

        val options = FirebaseOptions.Builder()
            .setApplicationId(appId)
            .setApiKey(apiKey)
            .setProjectId(projectId)
            .setGcmSenderId(gcmId)
            .build()
        FirebaseApp.initializeApp(context, options)
        Log.i(TAG, "Firebase initialized from auto-config project=$projectId")
        true
    }.getOrElse { error ->
        Log.w(TAG, "Firebase init failed", error)
        false
    }

    private fun fetchRemoteConfig(context: Context): JSONObject? = runCatching {
        val request = Request.Builder()
            .url("$BASE$API_MOBILE_CONFIG")
            .get()
            .header("Accept", "application/json")
            .header("User-Agent", DalsaniaUserAgent.appSuffix(context))
            .build()
        // use closes the response. A non-2xx status, an ok flag that is absent or false, or a
        // missing mobile object yields null, and timeouts or bad JSON are caught by getOrElse.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            val body = response.body?.string().orEmpty()
            val json = JSONObject(body)
            if (!json.optBoolean("ok", false)) return null
            json.optJSONObject("mobile")
        }
    }.getOrElse { error ->
        Log.d(TAG, "fetch mobile-config failed", error)
        null
    }

    private fun readCache(context: Context): JSONObject? = runCatching {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_JSON, null)
            ?.trim()
        // Whitespace-only values count as absent, and text that is not valid JSON makes the
        // constructor throw so getOrNull returns null.
        if (raw.isNullOrEmpty()) return null
        JSONObject(raw)
    }.getOrNull()

    private fun writeCache(context: Context, mobile: JSONObject) {
        runCatching {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_JSON, mobile.toString())
                .apply()
        }
    }
}
