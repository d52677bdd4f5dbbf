/*
 * Hosts a WebView that loads a subclass's entry page, adds JavaScript bridges, and switches
 * between splash, loader, page and an offline overlay. PageClient feeds page events into onUrl,
 * onPageReady and onMainFrameError. These record the last real URL, sync network state to the page
 * and show or hide the overlays. The overlay's retry button and a default-network callback post
 * WebViewRunnable jobs to the main handler, and the companion's static methods take the fragment
 * explicitly for those jobs. Most methods return early once binding or context is gone, since
 * bridge and network callbacks can arrive after onDestroyView.
 */
package ir.dalsania.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import ir.dalsania.app.databinding.FragmentWebviewBinding

/**
 * Shows one page of the site in a WebView, with the app's bridges, offline overlay and splash.
 * Subclasses give the page's address and a log tag.
 */
abstract class BaseWebViewFragment : Fragment() {
    /**
     * Passed through normalizeEntryUrl for the first load, and used again as the fallback when no
     * real page has been recorded yet.
     */
    abstract val targetUrl: String
    abstract val fragmentTag: String

    /**
     * Non-null only between onCreateView and onDestroyView. Every view access goes through it, so
     * late callbacks find null instead of a destroyed view.
     */
    private var binding: FragmentWebviewBinding? = null
    private var offlineUi: DalsaniaOfflineUi? = null
    private var fileChooser: DalsaniaWebViewFileChooser? = null
    private var speechBridge: DalsaniaSpeechBridge? = null
    private var otpHelper: WebLoginOtpSmsHelper? = null
    /**
     * Set only when registration succeeded, so onDestroyView never unregisters a callback that was
     * not registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /** The last real page asked for, so a retry after an error page loads it again. */
    private var pageUrl: String? = null
    /**
     * Network callbacks run on a system thread, so they and the retry click post here, and WebView
     * work stays on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private val webView: WebView? get() = binding?.webView

    /** True when the link was handled natively, so the WebView does not load it. */
    open fun consumeInternalUrl(url: String): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-result launchers must be registered before the fragment starts.
        val activity = requireActivity()
        fileChooser = DalsaniaWebViewFileChooser(this).also { it.register(this) }
        speechBridge = DalsaniaSpeechBridge(activity, { webView }, this)
        // The lambdas read webView on each call, because no view exists yet in onCreate and the
        // view can be replaced later.
        otpHelper = WebLoginOtpSmsHelper(activity, { webView }, this).also { lifecycle.addObserver(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentWebviewBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val ctx = requireContext()
        setupWebView(b.webView)
        // Publishes this WebView for other code; onDestroyView clears the same instance before
        // destroying it.
        WebViewProvider.set(b.webView)
        offlineUi = DalsaniaOfflineUi(b.offlineOverlay.root)
        setupRetryButton()
        b.offlineOverlay.root.visibility = View.GONE
        // The splash is skipped when the offline session already reports content as revealed.
        b.splashView.root.visibility =
            if (DalsaniaWebOfflineSession.isContentRevealed(ctx)) View.GONE else View.VISIBLE
        // appStartDone lives in the companion, so the app-start cache step runs once per process,
        // not once per fragment or per view.
        if (!appStartDone) {
            appStartDone = true
            DalsaniaWebCacheManager.onAppStart(ctx, b.webView, DalsaniaNetworkStatus.isOnline(ctx))
        }
        registerConnectivityLostCallback()
        loadPage(DalsaniaPartnerUrls.normalizeEntryUrl(targetUrl))
    }

    override fun onDestroyView() {
        // runCatching covers unregistering a callback the system no longer holds; the field is
        // cleared either way.
        networkCallback?.let { cb ->
            runCatching { requireContext().getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(cb) }
        }
        networkCallback = null
        speechBridge?.destroy()
        // Unpublished before destroy, so nothing obtains a destroyed WebView from the provider.
        webView?.let { WebViewProvider.clear(it); it.destroy() }
        offlineUi = null
        binding = null
        super.onDestroyView()
    }

    /** Back in the page's history, skipping placeholder and error pages; false when none is left. */
    fun goBackInWebView(): Boolean {
        val wv = webView ?: return false
        val list = wv.copyBackForwardList()
        // Example: history is [A, placeholder, B] with current index 2. The index starts at 1,
        // skips the placeholder down to 0, and goBackOrForward(-2) lands on A. If only
        // placeholders lie behind, the index drops below 0 and false is returned.
        var index = list.currentIndex - 1
        while (index >= 0 && isPlaceholder(list.getItemAtIndex(index)?.url)) index--
        if (index < 0) return false
        wv.goBackOrForward(index - list.currentIndex)
        return true
    }

    /** Network is back: flush the offline queue, tell the page, and reload it if it was offline. */
    fun reloadPage() {
        val b = binding ?: return
        val ctx = context ?: return
        // Replays the offline queue, and hands the queue result to the page together with the last
        // cache time.
        DalsaniaOfflineQueue.onNetworkRestored(ctx) { q ->
            DalsaniaCacheBridge.dispatchSync(webView, q, DalsaniaWebOfflineSession.lastCachedAt(ctx))
        }
        syncNetworkState(DalsaniaNetworkStatus.current(ctx))
        // Reloads only when the overlay is up and the device is online. Otherwise the page is
        // already showing, or a reload would fail again.
        if (b.offlineOverlay.root.visibility != View.VISIBLE || !DalsaniaNetworkStatus.isOnline(ctx)) return
        b.offlineOverlay.root.visibility = View.GONE
        offlineUi?.reset()
        // pageUrl is the last real page, so the user returns to where the failure happened rather
        // than to the entry page.
        loadPage(pageUrl ?: DalsaniaPartnerUrls.normalizeEntryUrl(targetUrl))
    }

    /** Volume keys on a land detail page go to the page (MainActivity.onKeyDown). */
    fun onVolumeKeyDown(keyCode: Int): Boolean {
        val wv = webView ?: return false
        return DalsaniaLandDetailVolume.onVolumeKeyDown(requireActivity(), wv, keyCode)
    }

    private fun loadPage(url: String) {
        Log.d(fragmentTag, "load $url")
        // The safe call skips the whole call, header lookup included, when no view exists.
        webView?.loadUrl(url, DalsaniaUserAgent.webViewLoadHeaders(requireContext()))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(wv: WebView) {
        val ctx = requireContext()
        val activity = requireActivity()
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        // Appends to the WebView's default user agent rather than replacing it.
        wv.settings.userAgentString = "${wv.settings.userAgentString} ${DalsaniaUserAgent.appSuffix(ctx)}"
        DalsaniaWebViewFileChooser.configureWebViewSettings(wv.settings)
        // runCatching keeps a failing CookieManager call from stopping the rest of the setup.
        runCatching { CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true) }
        wv.webViewClient = PageClient(ctx.applicationContext)
        // The loader is hidden once progress reaches 100. If fileChooser is null, the WebView gets
        // no chrome client at all.
        wv.webChromeClient = fileChooser?.createChromeClient { progress ->
            if (progress >= 100) binding?.loaderContainer?.visibility = View.GONE
        }
        // Every download goes to the download bridge with a toast; the listener's other arguments
        // are ignored.
        wv.setDownloadListener { url, _, _, _, _ ->
            DalsaniaDownloadBridge.enqueueDownload(activity, url, null, showToast = true)
        }
        // JS bridge callbacks arrive on the bridge thread; each bridge checks the page itself.
        wv.addJavascriptInterface(
            DalsaniaShellBridge(
                onReady = { DalsaniaSafe.onMain { revealContent() } },
                onLogout = { DalsaniaSafe.onMain { onPartnerLogout() } },
            ),
            DalsaniaShellBridge.JS_INTERFACE_NAME,
        )
        // The lambda reads the current network state on each call from the page, not once at
        // setup.
        wv.addJavascriptInterface(
            DalsaniaConnectivityBridge { DalsaniaNetworkStatus.current(ctx) },
            DalsaniaConnectivityBridge.JS_INTERFACE_NAME,
        )
        // Bridges get a lambda for the WebView rather than the view itself, so they see null after
        // onDestroyView.
        wv.addJavascriptInterface(DalsaniaCacheBridge(ctx.applicationContext) { webView }, DalsaniaCacheBridge.JS_INTERFACE_NAME)
        wv.addJavascriptInterface(DalsaniaAppUpdateBridge(ctx.applicationContext) { webView }, DalsaniaAppUpdateBridge.JS_INTERFACE_NAME)
        wv.addJavascriptInterface(DalsaniaDownloadBridge(activity) { webView }, DalsaniaDownloadBridge.JS_INTERFACE_NAME)
        speechBridge?.let { wv.addJavascriptInterface(it, DalsaniaSpeechBridge.JS_INTERFACE_NAME) }
        // The OTP page hook calls the global DalsaniaOtpBridge.
        wv.addJavascriptInterface(DalsaniaOtpBridge(activity) { otpHelper }, "DalsaniaOtpBridge")
    }

    /** Pages of the site stay here; other web pages and schemes (tel:, mailto:, ...) go to their apps. */
    private fun handleUrl(url: String): Boolean {
        // The order matters. Subclass hooks come first, then trusted site pages stay, then
        // in-WebView schemes stay. Anything left is handed to another app, and true means the
        // WebView does not load it.
        if (consumeInternalUrl(url)) return true
        if (DalsaniaBridgeGate.isTrustedUrl(url)) return false
        val scheme = Uri.parse(url).scheme?.lowercase()
        if (scheme == "about" || scheme == "data" || scheme == "javascript" || scheme == "blob") return false
        // If no app can open the link, the failure is swallowed but true is still returned, so the
        // WebView does not load it either.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        return true
    }

    private fun onUrl(url: String?) {
        // Placeholder and error pages never become pageUrl, so a retry reloads the last real page.
        if (isPlaceholder(url)) return
        pageUrl = url
        DalsaniaBridgeGate.rememberUrl(url)
        otpHelper?.onUrlChanged(url)
        activity?.let { DalsaniaLandDetailVolume.syncVolumeControlStream(it, url) }
    }

    private fun onPageReady(wv: WebView, url: String?) {
        val ctx = context ?: return
        onUrl(url)
        // onUrl already ignores placeholders. This return also keeps a blank or error page from
        // being marked a success or triggering the cache and update work below.
        if (isPlaceholder(url)) return
        DalsaniaWebOfflineSession.markSuccess(ctx, url)
        syncNetworkState(DalsaniaNetworkStatus.current(ctx))
        DalsaniaWebCacheManager.warmupPartnerCaches(wv)
        DalsaniaAppUpdateController.attachWebView(wv)
        DalsaniaAppUpdateChecker.syncCachedToWebView(ctx, wv)
        DalsaniaLandDetailVolume.kickLandDetail(wv)
        otpHelper?.onPageContentReady()
        // Content is revealed here only when no offline overlay is showing; the shell bridge's
        // onReady can reveal it earlier.
        if (binding?.offlineOverlay?.root?.visibility != View.VISIBLE) revealContent()
    }

    /** Main-frame load failed: a blank page instead of Chrome's error page, and the offline overlay. */
    private fun onMainFrameError(wv: WebView) {
        DalsaniaWebViewErrorShield.clearToSilentPlaceholder(wv)
        showOffline()
    }

    private fun showOffline() {
        val b = binding ?: return
        b.splashView.root.visibility = View.GONE
        b.loaderContainer.visibility = View.GONE
        offlineUi?.reset()
        b.offlineOverlay.root.visibility = View.VISIBLE
        // The page is told it is offline only when the device really is. An overlay caused by a
        // failed load while online leaves the page's network state alone.
        context?.let { if (!DalsaniaNetworkStatus.isOnline(it)) syncNetworkState(DalsaniaNetState.OFFLINE) }
    }

    private fun revealContent() {
        val b = binding ?: return
        b.splashView.root.visibility = View.GONE
        b.loaderContainer.visibility = View.GONE
    }

    private fun onPartnerLogout() {
        val ctx = context ?: return
        // Logout comes from JavaScript, so it acts only when the current page passes the trust
        // check. The push token, the API session and the user's caches are then cleared, in that
        // order.
        if (!DalsaniaBridgeGate.isTrustedPage(webView)) return
        DalsaniaFcmRegistrar.unregisterCurrentToken(ctx)
        PartnerApi.markLoggedOut()
        DalsaniaWebCacheManager.onLogout(ctx, webView)
    }

    private fun syncNetworkState(state: DalsaniaNetState) {
        val ctx = context ?: return
        DalsaniaConnectivityBridge.syncToWeb(webView, state, DalsaniaWebOfflineSession.lastCachedAt(ctx))
    }

    private fun setupRetryButton() {
        offlineUi?.bindRetry { main.post(WebViewRunnable(this, 0)) }
    }

    private fun registerConnectivityLostCallback() {
        val cm = requireContext().getSystemService(ConnectivityManager::class.java) ?: return
        // These callbacks run off the main thread, so both only post a WebViewRunnable to the main
        // handler: onAvailable posts kind 1 and onLost posts kind 2.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                main.post(WebViewRunnable(this@BaseWebViewFragment, 1))
            }

            override fun onLost(network: Network) {
                main.post(WebViewRunnable(this@BaseWebViewFragment, 2))
            }
        }
        // Registration can throw, so the field is set only on success.
        runCatching { cm.registerDefaultNetworkCallback(callback) }.onSuccess { networkCallback = callback }
    }

    private inner class PageClient(private val appContext: Context) : WebViewClient() {
        /**
         * Only main-frame navigations are checked; subframe navigations always load in place.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            request.isForMainFrame && handleUrl(request.url.toString())

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(url)

        /**
         * Every request goes through the interceptor, with cache-first decided from the current
         * network status. A null result lets the WebView fetch normally.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
            DalsaniaWebResourceInterceptor.intercept(appContext, request, DalsaniaNetworkStatus.useCacheFirst(appContext))

        @Deprecated("Deprecated in Java")
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? =
            DalsaniaWebResourceInterceptor.interceptLegacyUrl(appContext, url, DalsaniaNetworkStatus.useCacheFirst(appContext))

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // An error page reported as a page start is treated as a main-frame failure. Any other
            // start records the URL before onPageFinished does.
            if (DalsaniaWebViewErrorShield.looksLikeChromeErrorPage(url)) onMainFrameError(view) else onUrl(url)
        }

        /**
         * Catches history changes inside the page that do not start a new page load.
         */
        override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) = onUrl(url)

        override fun onPageFinished(view: WebView, url: String?) = onPageReady(view, url)

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Subresource errors are ignored; only a failed main frame switches to the offline
            // view.
            if (request.isForMainFrame) onMainFrameError(view)
        }
    }

    companion object {
        private var appStartDone = false

        /**
         * Blank URLs, the neutral placeholder and error pages all count as placeholders for
         * history, URL tracking and page-ready handling.
         */
        private fun isPlaceholder(url: String?): Boolean = url.isNullOrBlank() ||
            DalsaniaWebViewErrorShield.isNeutralPlaceholderUrl(url) ||
            DalsaniaWebViewErrorShield.looksLikeChromeErrorPage(url)

        /** Offline overlay retry (WebViewRunnable kind 0): reload when the network is back. */
        @JvmStatic
        fun onRetryClick(self: BaseWebViewFragment) {
            val ctx = self.context ?: return
            // While still offline, the overlay stays up and is only reset.
            if (DalsaniaNetworkStatus.isOnline(ctx)) self.reloadPage() else self.offlineUi?.reset()
        }

        @JvmStatic
        fun reloadPage(self: BaseWebViewFragment) = self.reloadPage()

        /** Network lost (WebViewRunnable kind 2): tell the page; the overlay only where no page is shown. */
        @JvmStatic
        fun onConnectivityLost(self: BaseWebViewFragment) {
            val ctx = self.context ?: return
            // Checks again, since the device may already be online through another network; then
            // nothing changes.
            if (DalsaniaNetworkStatus.isOnline(ctx)) return
            self.syncNetworkState(DalsaniaNetState.OFFLINE)
            // A page that is already shown stays visible and only receives the offline state.
            if (!DalsaniaWebOfflineSession.webViewHasBrowsablePage(self.webView)) self.showOffline()
        }
    }
}
