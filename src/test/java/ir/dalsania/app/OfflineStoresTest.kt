/*
 * Tests the offline caches against the stub site under Robolectric: the API store, the image disk
 * cache, the page and asset stores, the web resource interceptor and the offline queue. Each test
 * logs in through PartnerApi calls rather than screens and polls with waitFor until background
 * writes land. goOffline then cuts the network both in ConnectivityManager and at the JVM's proxy,
 * and the test checks what is served from disk. Before each test a validated internet network is
 * installed; after each, the proxy is removed.
 */
package ir.dalsania.app

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.ExecutorService

/** The offline jobs of the cache stores, against the stand-in site; "offline" = no network and the site unreachable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineStoresTest {
    @get:Rule val stub = SiteStubRule()
    /**
     * A getter, so every use reads the application Robolectric currently holds.
     */
    private val ctx: Application get() = RuntimeEnvironment.getApplication()
    private val phone = "09121110000"

    /** A fresh session after the previous user's logout. */
    private fun login() {
        // onLogout runs first. As the copy test below shows, it removes cached copies, so no data
        // from an earlier session remains.
        DalsaniaWebCacheManager.onLogout(ctx, null)
        PartnerApi.attach(ctx)
        PartnerApi.postJson("/express/partner/api/login-request", JSONObject().put("phone", phone), ctx)
        // Verifies with the code the site issued for this phone on the request above.
        PartnerApi.postJson("/express/partner/api/verify", JSONObject().put("phone", phone).put("code", stub.site.lastOtp(phone)), ctx)
        // This login uses raw API calls, not the login screens, so the app's logged-in mark is set
        // here directly.
        PartnerApi.markLoggedIn()
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so that posted main-thread work
     * runs, then sleeps 20 ms so background threads can progress. It fails with "timed out" at the
     * deadline.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The network is gone: no active network, and every connection of the JVM goes to a dead proxy. */
    private fun goOffline() {
        // The store thread first ends the login's warm-up, then the writes it queued behind itself: a copy is
        // briefly absent while it is rewritten, and offline there would be nothing to fall back to.
        val store = DalsaniaApiCacheStore::class.java.getDeclaredField("io").apply { isAccessible = true }.get(DalsaniaApiCacheStore) as ExecutorService
        repeat(2) { store.submit {}.get() }
        // The default network is marked inactive and the active network info is cleared, so both
        // ways of asking about connectivity report offline.
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // ServerSocket(0) takes a free port and use closes it again at once. Every connection then
        // goes to a proxy port nothing listens on and fails.
        ScreenKit.proxyAll(ServerSocket(0).use { it.localPort })
    }

    /** Robolectric's default network lacks INTERNET: give it a validated one, as a device online has. */
    @Before
    fun online() {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        // The capabilities are set on the current active network, so the app sees a connected,
        // validated device.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    @After
    fun noProxy() = ScreenKit.noProxy()

    /**
     * A minimal GET for intercept: not a main frame, no redirect, no gesture and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun warmupAfterLoginFetchesTheSafePages() {
        login()
        // None of these paths is fetched by the test; the login alone must lead to each of them
        // being stored.
        for (path in listOf("/express/partner/home/data", "/express/partner/profile/data", "/express/partner/api/notes")) {
            waitFor { PartnerApi.peekJson(path, ctx) != null }
        }
    }

    @Test
    fun screenSeenOnlineShowsItsCopyOfflineAndNoneAfterLogout() {
        login()
        val online = PartnerApi.get("/express/partner/profile/data", ctx)
        assertFalse(online.optBoolean("from_cache"))
        // Going offline before the copy is written would leave nothing to fall back to.
        waitFor { PartnerApi.peekJson("/express/partner/profile/data", ctx) != null }
        goOffline()
        val offline = PartnerApi.get("/express/partner/profile/data", ctx)
        assertTrue(offline.optBoolean("from_cache"))
        // from_cache and http_status differ by source, so they are removed; everything else must
        // match exactly.
        for (o in listOf(online, offline)) listOf("from_cache", "http_status").forEach { o.remove(it) }
        assertEquals(online.toString(), offline.toString())
        DalsaniaWebCacheManager.onLogout(ctx, null)
        // After logout the stored copy is gone, so another user sees none of it.
        assertNull(PartnerApi.peekJson("/express/partner/profile/data", ctx))
    }

    @Test
    fun imagesSeenOnceShowFromDiskOffline() {
        login()
        val home = PartnerApi.get("/express/partner/home/data", ctx).toString()
        // The JSON text escapes slashes as \/. They are unescaped before searching for the first
        // /uploads/….png path, which is then made absolute.
        val url = PartnerApi.absoluteUrl(Regex("/uploads/[^\"]+\\.png").find(home.replace("\\/", "/"))!!.value)
        val bytes = PartnerApi.bytes(url, ctx)!!
        // Waits until the bytes fetched above are on disk.
        waitFor { DalsaniaImageDiskCache.read(ctx, url) != null }
        goOffline()
        // Offline, the same image is returned byte for byte from the disk cache.
        assertArrayEquals(bytes, PartnerApi.bytes(url, ctx))
    }

    @Test
    fun interceptorServesSavedPageAndAssetOffline() {
        login()
        val page = PartnerApi.absoluteUrl("/express/partner/home")
        val asset = PartnerApi.absoluteUrl("/static/express-partner/express-nav.js")
        val html = PartnerApi.getHtml("/express/partner/home", ctx)
        // Online and not cache-first, the interceptor returns null for the asset, so the WebView's
        // own loading handles it.
        assertNull(DalsaniaWebResourceInterceptor.intercept(ctx, request(asset), false))
        waitFor { DalsaniaOfflinePageStore.read(ctx, page) != null && DalsaniaOfflineAssetStore.asResponse(ctx, asset) != null }
        // the page store marks the time after it has written the page
        waitFor { DalsaniaWebOfflineSession.lastCachedAt(ctx) > 0 }
        goOffline()
        // With no active network and the site unreachable, useCacheFirst has to report true.
        val cacheFirst = DalsaniaNetworkStatus.useCacheFirst(ctx)
        assertTrue(cacheFirst)
        // The saved page is served with exactly the HTML fetched online.
        assertEquals(html, DalsaniaWebResourceInterceptor.intercept(ctx, request(page), cacheFirst)!!.data.reader().readText())
        val js = DalsaniaWebResourceInterceptor.intercept(ctx, request(asset), cacheFirst)!!
        assertEquals("application/javascript", js.mimeType)
        assertTrue(js.data.reader().readText().contains("express-nav.js"))
        // A page that was never saved still gets a response, the silent HTML, rather than null.
        val unseen = DalsaniaWebResourceInterceptor.intercept(ctx, request(PartnerApi.absoluteUrl("/express/partner/never")), cacheFirst)!!
        assertEquals(DalsaniaWebResponses.silentHtml().data.reader().readText(), unseen.data.reader().readText())
    }

    @Test
    fun noteQueuedOfflineIsSentWhenNetworkReturnsAndFailedItemsAreDroppedAtTheLimit() {
        login()
        val web = WebView(ctx).apply { loadUrl(PartnerApi.absoluteUrl("/express/partner/notes")) }
        // The bridge receives the WebView through a function that returns it.
        val bridge = DalsaniaCacheBridge(ctx) { web }
        val note = "offline note ${System.nanoTime()}"
        // enqueue answers with JSON whose queued flag must be true.
        assertTrue(JSONObject(bridge.enqueue("note", PartnerApi.absoluteUrl("/express/partner/api/notes"), JSONObject().put("content", note).toString())).optBoolean("queued"))
        // Deletes note 999999, which the site does not have.
        bridge.enqueue("note", PartnerApi.absoluteUrl("/express/partner/api/notes/999999/delete"), "{}")
        var left: JSONArray? = null
        // The callback receives what is left in the queue once the replay has finished.
        DalsaniaOfflineQueue.onNetworkRestored(ctx) { left = it }
        waitFor { left != null }
        assertTrue(PartnerApi.get("/express/partner/api/notes", ctx).toString().contains(note))
        // the site's 404 for a note that is gone: dropped at once, not sent again
        assertEquals(0, left!!.length())
        bridge.enqueue("note", PartnerApi.absoluteUrl("/express/partner/api/notes"), "{}")
        val id = JSONArray(bridge.pendingQueue()).getJSONObject(0).getString("id")
        // With a limit of, say, 3, two failures keep the item and the third removes it; the
        // assertions check both sides of that edge.
        repeat(DalsaniaCachePolicy.QUEUE_MAX_RETRY - 1) { bridge.failQueueItem(id, "http") }
        assertEquals(1, JSONArray(bridge.pendingQueue()).length())
        bridge.failQueueItem(id, "http")
        assertEquals("[]", bridge.pendingQueue())
    }

    @Test
    fun apiCacheRules() {
        val url = PartnerApi.absoluteUrl("/express/partner/commissions/data")
        val body = """{"ok":true}""".toByteArray()
        // Of these four puts, only the last may be stored: verify is excluded, another host is
        // excluded, and a body one byte over MAX_API_BODY_BYTES is refused.
        DalsaniaApiCacheStore.put(ctx, PartnerApi.absoluteUrl("/express/partner/api/verify"), body, "application/json")
        DalsaniaApiCacheStore.put(ctx, "https://other.example/express/partner/commissions/data", body, "application/json")
        DalsaniaApiCacheStore.put(ctx, PartnerApi.absoluteUrl("/express/partner/routine/data"), ByteArray(DalsaniaCachePolicy.MAX_API_BODY_BYTES + 1), "application/json")
        DalsaniaApiCacheStore.put(ctx, url, body, "application/json")
        waitFor { DalsaniaApiCacheStore.readJson(ctx, url, false) != null }
        // No login happens in this test, and the entry is expected under the anon directory.
        val dir = File(ctx.filesDir, "dalsania_cache/v2/api/anon")
        // Exactly one file proves that the other three puts wrote nothing.
        assertEquals(1, dir.list()!!.size)
        // 1 h old: only a stale read sees it; 25 h old: none
        val file = dir.listFiles()!![0]
        // The stored savedAt is rewritten directly to age the entry without waiting.
        file.writeText(JSONObject(file.readText()).put("savedAt", System.currentTimeMillis() - 3_600_000).toString())
        assertNull(DalsaniaApiCacheStore.readJson(ctx, url, false))
        assertNotNull(DalsaniaApiCacheStore.readJson(ctx, url, true))
        file.writeText(JSONObject(file.readText()).put("savedAt", System.currentTimeMillis() - 25 * 3_600_000L).toString())
        assertNull(DalsaniaApiCacheStore.readJson(ctx, url, true))
    }
}
