/*
 * Manages WebView caches across app upgrades and logout. onAppStart compares the stored version
 * code and cache schema with the current ones. A change sets a persisted purge-pending flag, and
 * the purge itself (HTTP disk cache plus service-worker caches without precache) runs only when
 * online. onLogout wipes all of these, including precache, web storage, history and the app's
 * per-user stores. The remaining methods inject scripts through DalsaniaSafe.evalJs to message or
 * inspect the page's service worker.
 */
package ir.dalsania.app

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.webkit.WebStorage
import android.webkit.WebView

object DalsaniaWebCacheManager {
    private const val TAG = "DalsaniaWebCache"
    private const val PREFS = "dalsania_web_cache"
    private const val KEY_VERSION_CODE = "last_version_code"
    private const val KEY_PURGE_PENDING = "purge_pending"
    private const val KEY_SCHEMA = "cache_schema"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun onAppStart(context: Context, webView: WebView?, isOnline: Boolean) {
        DalsaniaOfflinePageStore.migrateLegacy(context)
        DalsaniaOfflineAssetStore.clearPublicIfCorrupted(context)
        val currentCode = versionCode(context)
        val store = prefs(context)
        // -1 marks a first run with nothing stored, so a fresh install never purges. For example,
        // stored 41 and current 42 set the flag; offline it stays true and the next online start
        // purges.
        val lastCode = store.getInt(KEY_VERSION_CODE, -1)
        // 0 means no schema has been recorded yet.
        val schema = store.getInt(KEY_SCHEMA, 0)
        var purgePending = store.getBoolean(KEY_PURGE_PENDING, false)
        // An outdated schema (neither the current one nor none yet) purges, as an upgrade does.
        val schemaOutdated = schema != 0 && schema != DalsaniaCachePolicy.SCHEMA_VERSION
        // The flag is persisted so a purge deferred by an offline start (after an upgrade or over
        // an outdated schema) is still done on a later online start.
        if ((lastCode >= 0 && lastCode != currentCode) || schemaOutdated) {
            store.edit().putBoolean(KEY_PURGE_PENDING, true).apply()
            purgePending = true
        }
        if (purgePending && isOnline) {
            DalsaniaCacheLog.event("CACHE_DELETE", "stale-http-sw")
            purgeHttpDiskCache(webView)
            clearServiceWorkerCaches(webView, includePrecache = false)
            store.edit().putBoolean(KEY_PURGE_PENDING, false).apply()
        }
        // The current code and schema are recorded on every start, whether or not a purge ran, so
        // one upgrade triggers at most one pending flag.
        store.edit()
            .putInt(KEY_VERSION_CODE, currentCode)
            .putInt(KEY_SCHEMA, DalsaniaCachePolicy.SCHEMA_VERSION)
            .apply()
    }

    /** Full wipe on logout — UI shell + API + queue + web session marker. */
    fun onLogout(context: Context, webView: WebView?) {
        DalsaniaCacheLog.event("CACHE_DELETE", "logout")
        // Unlike the upgrade purge, logout also clears the service worker's precache.
        clearServiceWorkerCaches(webView, includePrecache = true)
        purgeWebStorage(webView)
        purgeHttpDiskCache(webView)
        if (webView != null) {
            try {
                webView.clearHistory()
            } catch (e: Exception) {
                Log.w(TAG, "clearHistory failed", e)
            }
        }
        DalsaniaOfflinePageStore.clearUser(context)
        DalsaniaApiCacheStore.clearUser(context)
        DalsaniaOfflineQueue.clearUser(context)
        DalsaniaCacheSession.clearPrefs(context)
        DalsaniaWebOfflineSession.clear(context)
    }

    /**
     * Unregisters every service-worker registration the page's origin can see; it does nothing
     * without a WebView or service-worker support.
     */
    fun unregisterServiceWorkers(webView: WebView?) {
        if (webView == null) return
        DalsaniaSafe.evalJs(
            webView,
            """
(function () {
  try {
    if (!navigator.serviceWorker) return;
    navigator.serviceWorker.getRegistrations().then(function (rs) {
      rs.forEach(function (r) { r.unregister(); });
    });
  } catch (_) {}
})();
            """.trimIndent(),
        )
    }

    /**
     * Same-origin paths handed to the controlling service worker for warmup.
     */
    private val WARMUP_URLS = listOf(
        "/express/partner/login",
        "/express/partner/offline",
        "/static/express-partner/skeleton-shell.html",
        "/static/express-partner/express-nav.js",
        "/static/express-partner/dashboard-chrome.js",
        "/static/express-partner/land-detail.js",
        "/static/fonts/vazirmatn.css",
        "/static/vendor/fontawesome/css/all.min.css",
    )

    fun warmupPartnerCaches(webView: WebView?) {
        if (webView == null) return
        // Each path is double-quoted and comma-joined into a JS array literal, for example
        // "/a","/b" inside the brackets.
        val urlsJs = WARMUP_URLS.joinToString(",") { "\"$it\"" }
        // Nothing happens unless a service worker already controls the page.
        DalsaniaSafe.evalJs(
            webView,
            """
            (function () {
              try {
                if (!navigator.serviceWorker || !navigator.serviceWorker.controller) return;
                navigator.serviceWorker.controller.postMessage({
                  type: 'DALSANIA_WARMUP_APK',
                  urls: [$urlsJs]
                });
              } catch (_) {}
            })();
            """.trimIndent(),
        )
    }

    /**
     * The CLEAR_PARTNER_ALL message reaches only a controlling worker, so the page also deletes
     * every Cache Storage entry named with the express-partner- prefix itself. includePrecache
     * travels only in that message.
     */
    fun clearServiceWorkerCaches(webView: WebView?, includePrecache: Boolean) {
        if (webView == null) return
        val js = """
            (function () {
              try {
                if (navigator.serviceWorker && navigator.serviceWorker.controller) {
                  navigator.serviceWorker.controller.postMessage({
                    type: 'CLEAR_PARTNER_ALL',
                    includePrecache: ${if (includePrecache) "true" else "false"}
                  });
                }
                if (window.caches && window.caches.keys) {
                  window.caches.keys().then(function (keys) {
                    return Promise.all(keys.filter(function (k) {
                      return k.indexOf('express-partner-') === 0;
                    }).map(function (k) { return window.caches.delete(k); }));
                  });
                }
              } catch (_) {}
            })();
        """.trimIndent()
        DalsaniaSafe.evalJs(webView, js)
    }

    private fun purgeHttpDiskCache(webView: WebView?) {
        if (webView != null) {
            try {
                // true also removes disk files, not just the in-memory cache.
                webView.clearCache(true)
            } catch (e: Exception) {
                Log.w(TAG, "WebView clearCache failed", e)
            }
        }
    }

    private fun purgeWebStorage(webView: WebView?) {
        try {
            // Clears JavaScript storage data for every origin, not just the current page.
            WebStorage.getInstance().deleteAllData()
        } catch (e: Exception) {
            Log.w(TAG, "WebStorage purge failed", e)
        }
        if (webView != null) {
            try {
                @Suppress("DEPRECATION")
                webView.clearFormData()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * On API 28 and above the long version code is truncated to Int; any lookup failure gives 0.
     */
    private fun versionCode(context: Context): Int = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    } catch (e: Exception) {
        0
    }
}
