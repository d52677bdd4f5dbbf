/*
 * Decides, for each WebView resource request, whether to answer it locally or return null so
 * WebView loads it from the network. intercept wraps interceptUnsafe so that any Throwable is
 * logged as a cache miss and becomes null. A request passes through ordered filters: empty URL,
 * chrome-error main frames, host and GET checks, redirects, service worker scripts and main
 * frames, then static assets, safe API calls, partner pages and a final fallback. The cacheFirst
 * flag switches between network loading (with static assets handed to the asset store) and
 * answering from the offline stores or placeholders. interceptLegacyUrl applies a smaller set of
 * these rules to a bare URL string.
 */
package ir.dalsania.app

import android.content.Context
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.util.Locale

/**
 * لایه رهگیری WebResource — هیچ خطای intercept نباید جلو را بگیرد.
 */
object DalsaniaWebResourceInterceptor {

    /**
     * The application context, not the caller's, is passed down. Catching Throwable also covers
     * Errors, and the request then loads normally.
     */
    fun intercept(context: Context, request: WebResourceRequest?, cacheFirst: Boolean): WebResourceResponse? {
        return try {
            interceptUnsafe(context.applicationContext, request, cacheFirst)
        } catch (_: Throwable) {
            DalsaniaCacheLog.event("CACHE_MISS", "intercept-error")
            null
        }
    }

    private fun interceptUnsafe(context: Context, request: WebResourceRequest?, cacheFirst: Boolean): WebResourceResponse? {
        if (request == null) return null
        // A missing URL becomes an empty string and is passed through.
        val url = request.url?.toString()?.trim().orEmpty()
        if (url.isEmpty()) return null

        // This check comes before the host filter, so an error main frame gets the silent page
        // whatever its host.
        if (DalsaniaWebViewErrorShield.shouldInterceptChromeErrorMainFrame(request)) {
            return DalsaniaWebViewErrorShield.silentHtmlResponse()
        }

        if (!DalsaniaCachePolicy.isDalsaniaHttps(url)) return null

        // A missing or blank method counts as GET. Any other method, for example POST, is left to
        // the network.
        val method = request.method?.uppercase(Locale.ROOT).orEmpty().ifBlank { "GET" }
        if (method != "GET") return null

        // isRedirect is only read on API 24 and above. Redirects load normally unless the mode is
        // cacheFirst.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect && !cacheFirst) {
            return null
        }

        // Service worker scripts are never served from a store. In cacheFirst mode they get the
        // JavaScript miss placeholder, and otherwise they load normally.
        if (isServiceWorkerUrl(url) || isServiceWorkerScriptRequest(request)) {
            return if (cacheFirst) DalsaniaWebResponses.forCacheMiss("application/javascript") else null
        }

        // From here on, main-frame navigations always go to the network. The chrome-error case
        // above is the only exception.
        if (request.isForMainFrame) return null

        if (DalsaniaCachePolicy.isStaticAssetPath(url)) {
            // In network mode the URL is handed to the asset store for caching, and WebView still
            // loads it normally.
            if (!cacheFirst) {
                DalsaniaOfflineAssetStore.cacheAsync(context, url)
                return null
            }
            // A stored copy is preferred. forCacheMiss returns null for binary mimes, so those
            // assets still reach the network.
            DalsaniaOfflineAssetStore.asResponse(context, url)?.let { return it }
            DalsaniaCacheLog.event("CACHE_MISS", "asset")
            return DalsaniaWebResponses.forCacheMiss(DalsaniaCachePolicy.guessMime(url))
        }

        // The cached API response is used if present, and the offline JSON body otherwise.
        if (cacheFirst && DalsaniaCachePolicy.isSafeGetApi(url)) {
            DalsaniaApiCacheStore.asResponse(context, url, true)?.let { return it }
            DalsaniaCacheLog.event("CACHE_MISS", "api")
            return DalsaniaWebResponses.jsonOffline()
        }

        if (cacheFirst && DalsaniaCachePolicy.isPartnerPath(url)) {
            DalsaniaOfflinePageStore.asHtmlResponse(context, url)?.let { return it }
            return DalsaniaWebResponses.silentHtml()
        }

        if (cacheFirst) {
            // هرگز 404 روی subresource
            val path = DalsaniaCachePolicy.pathOf(url)
            // For example, a path ending in /user/data or containing /api/ gets offline JSON,
            // while /img/x.svg gets a placeholder for its guessed mime.
            return if (path.contains("/api/") || path.endsWith("/data")) {
                DalsaniaWebResponses.jsonOffline()
            } else {
                DalsaniaWebResponses.forCacheMiss(DalsaniaCachePolicy.guessMime(url))
            }
        }
        return null
    }

    /**
     * A bare URL carries no method, headers, redirect or frame flags, so only the host, service
     * worker, asset and API rules apply here.
     */
    fun interceptLegacyUrl(context: Context, url: String?, cacheFirst: Boolean): WebResourceResponse? {
        return try {
            val trimmed = url?.trim().orEmpty()
            if (trimmed.isEmpty() || !DalsaniaCachePolicy.isDalsaniaHttps(trimmed)) return null
            when {
                isServiceWorkerUrl(trimmed) ->
                    if (cacheFirst) DalsaniaWebResponses.forCacheMiss("application/javascript") else null
                DalsaniaCachePolicy.isStaticAssetPath(trimmed) ->
                    if (cacheFirst) {
                        DalsaniaOfflineAssetStore.asResponse(context.applicationContext, trimmed)
                            ?: DalsaniaWebResponses.forCacheMiss(DalsaniaCachePolicy.guessMime(trimmed))
                    } else {
                        DalsaniaOfflineAssetStore.cacheAsync(context.applicationContext, trimmed)
                        null
                    }
                cacheFirst && DalsaniaCachePolicy.isSafeGetApi(trimmed) ->
                    DalsaniaApiCacheStore.asResponse(context.applicationContext, trimmed, true)
                        ?: DalsaniaWebResponses.jsonOffline()
                else -> null
            }
        } catch (_: Throwable) {
            // On failure the JavaScript placeholder is returned whatever type the URL had.
            if (cacheFirst) DalsaniaWebResponses.forCacheMiss("application/javascript") else null
        }
    }

    /**
     * The match uses the lowercased path, so /app-sw.js, /SW.js and /js/service-worker.js all
     * count.
     */
    private fun isServiceWorkerUrl(url: String): Boolean {
        val path = DalsaniaCachePolicy.pathOf(url).lowercase(Locale.ROOT)
        return path.endsWith("-sw.js")
            || path.endsWith("/sw.js")
            || path.contains("service-worker")
            || path.contains("serviceworker")
    }

    private fun isServiceWorkerScriptRequest(request: WebResourceRequest): Boolean {
        val headers = request.requestHeaders ?: return false
        // Map keys are case-sensitive, so two spellings are tried. The value itself is compared
        // ignoring case.
        val swHeader = headers["Service-Worker"] ?: headers["service-worker"]
        return swHeader?.equals("script", ignoreCase = true) == true
    }
}
