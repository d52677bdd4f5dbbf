/*
 * Keeps at most one pending URL under a single key in private SharedPreferences: save stores the
 * trimmed URL, peek reads it without removing it, and consume reads it and then clears it. A
 * separate check looks for a partner session cookie in the WebView CookieManager, but only on the
 * main thread.
 */
package ir.dalsania.app

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.webkit.CookieManager

/** ذخیره لینک عمیق در انتظار تا بعداً باز شود. */
object DeepLinkPendingStore {
    private const val PREFS = "dalsania_deeplink_prefs"
    private const val KEY_PENDING = "pending_url"

    /** بررسی وجود کوکی جلسه (فقط روی نخ اصلی). */
    fun hasPartnerSessionCookie(context: Context? = null): Boolean {
        // Off the main thread this returns false, the same result as having no cookie.
        if (!DalsaniaSafe.isMainThread()) return false
        return try {
            val cm = CookieManager.getInstance()
            val raw = cm.getCookie(PartnerApi.BASE)
                ?: cm.getCookie("https://www.${PartnerApi.HOST}")
                ?: ""
            if (raw.isBlank()) return false
            // A segment without "=" yields an empty name, so "session=abc; flag" gives ["session",
            // ""].
            val names = raw.split(";").map { it.trim().substringBefore("=", "").lowercase() }
            // Both conditions must hold, so a matching name alone is rejected when the whole
            // cookie string is 20 characters or fewer.
            names.any { name ->
                name == "session" || name.contains("dalsania") || name.contains("remember")
            } && raw.length > 20
        } catch (e: Exception) {
            Log.w(TAG, "session cookie check failed", e)
            false
        }
    }

    fun save(context: Context, url: String) {
        val clean = url.trim()
        if (clean.isEmpty()) return
        prefs(context).edit().putString(KEY_PENDING, clean).apply()
        Log.i(TAG, "saved pending=$clean")
    }

    fun peek(context: Context): String? =
        prefs(context).getString(KEY_PENDING, null)?.trim()?.takeIf { it.isNotEmpty() }

    fun consume(context: Context): String? {
        // When nothing is stored, this returns null and skips the clear.
        val url = peek(context) ?: return null
        clear(context)
        Log.i(TAG, "consumed pending=$url")
        return url
    }

    fun clear(context: Context) {
        prefs(context).edit().remove(KEY_PENDING).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private const val TAG = "DeepLinkPending"
}
