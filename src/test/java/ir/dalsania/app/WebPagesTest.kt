/*
 * Tests the web pages MainActivity opens under Robolectric. The WebView's client, chrome client
 * and JavaScript interfaces are driven directly through shadows, and the test checks what the page
 * is told through the last evaluated script. Every test calls open, which forces the network
 * online, builds a fresh activity, navigates to a site path and keeps the web fragment the nav
 * host shows. The other helpers read the WebView from that fragment. Network state, permissions
 * and activity results are all faked through the application, ConnectivityManager and activity
 * shadows.
 */
package ir.dalsania.app

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSpeechRecognizer

/** The web pages as MainActivity opens them: load, links, offline, bridges, OTP, voice, files. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's JDK TLS does not start under Robolectric's Conscrypt
class WebPagesTest {
    /**
     * Before each test the rule points dalsania.origin at the shared site. After each test it
     * waits for the site to go quiet.
     */
    @get:Rule val site = SiteStubRule()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var page: BaseWebViewFragment
    /**
     * This is a getter, so it always finds the WebView of the current page. After a second open it
     * returns the new activity's view. It throws if the page has no view yet.
     */
    private val web: WebView get() = page.requireView().findViewById(R.id.webView)
    private val base get() = PartnerApi.BASE

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The network is set online first so the new activity starts online. Idling runs the pending
     * navigation so a primary fragment exists. The cast fails if the path lands on a native screen
     * instead of a web page.
     */
    private fun open(path: String) {
        setOnline(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openPath(path)
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        page = host.childFragmentManager.primaryNavigationFragment as BaseWebViewFragment
    }

    /**
     * Online means the active network has both the INTERNET and VALIDATED capabilities. Offline
     * keeps the network but gives it an empty capability set.
     */
    private fun setOnline(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Builds a main-frame GET made with a user gesture and no headers. It is fed to
     * shouldOverrideUrlLoading and onReceivedError.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Only the most recent script is visible. So each check must come right after the event that
     * should produce it, and an empty string stands in when nothing was evaluated.
     */
    private fun lastJs() = shadowOf(web).lastEvaluatedJavascript.orEmpty()
    /**
     * Looks up the object the page registered under that JavaScript name. The unchecked cast fails
     * only when the result is used as the wrong type.
     */
    private fun <T> bridge(name: String) = @Suppress("UNCHECKED_CAST") (shadowOf(web).getJavascriptInterface(name) as T)

    @Test
    fun pageLoadsWithAppHeaders_splashUntilReady_backGoesBackInPageFirst() {
        open("/express/partner/listings/new")
        // The page URL is the site base plus the requested path.
        assertEquals("$base/express/partner/listings/new", shadowOf(web).lastLoadedUrl)
        assertEquals(DalsaniaUserAgent.appVersionName(app), shadowOf(web).lastAdditionalHttpHeaders["X-Dalsania-App-Version"])
        // The app suffix is appended to the WebView's own user agent after a space, rather than
        // replacing it.
        assertTrue(web.settings.userAgentString.endsWith(" " + DalsaniaUserAgent.appSuffix(app)))
        val splash = page.requireView().findViewById<View>(R.id.splashView)
        assertEquals(View.VISIBLE, splash.visibility)
        // The splash stays up until the page reports it is ready. The bridge's change shows only
        // after the main looper runs.
        bridge<DalsaniaShellBridge>("DalsaniaNativeShell").onAppReady()
        idle()
        assertEquals(View.GONE, splash.visibility)
        // Back skips the blank placeholder and stays in the page's history.
        listOf("$base/express/partner/a", "about:blank", "$base/express/partner/b").forEach { shadowOf(web).pushEntryToHistory(it) }
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("$base/express/partner/a", web.url)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun siteLinkToNativeScreenOpensIt_otherSitesLeaveTheApp() {
        open("/express/partner/listings/new")
        val wv = web
        val client = shadowOf(wv).webViewClient
        // A site page with no native screen stays in the WebView, so false means the WebView loads
        // it.
        assertFalse(client.shouldOverrideUrlLoading(wv, request("$base/express/partner/help")))
        // A link to another site returns true and is handed to an external activity with the same
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(wv, request("https://divar.ir/s/tehran")))
        assertEquals("https://divar.ir/s/tehran", shadowOf(activity).nextStartedActivity.dataString)
        // A site path that has a native screen is taken over, and the nav controller moves to the
        // land detail destination.
        assertTrue(client.shouldOverrideUrlLoading(wv, request("$base/express/partner/lands/42")))
        idle()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.landDetailFragment, nav.currentDestination?.id)
    }

    @Test
    fun offlineOverlayShowsLastSavedTime_retryReloadsWhenOnline_pageToldNetworkState() {
        open("/express/partner/listings/new")
        // A cache time is recorded so the overlay has a last-saved time to show.
        DalsaniaWebOfflineSession.markCachedAt(app, System.currentTimeMillis())
        val client = shadowOf(web).webViewClient
        // The started URL is the one the overlay's retry reloads, as the final assertion checks.
        client.onPageStarted(web, "$base/express/partner/notes", null)
        setOnline(false)
        // A host-lookup failure on the main frame while offline brings up the overlay. The page is
        // also sent a network event.
        client.onReceivedError(web, request("$base/express/partner/notes"), object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        })
        idle()
        val overlay = page.requireView().findViewById<View>(R.id.offlineOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.offlineLastSaved).visibility)
        assertTrue(lastJs().contains("dalsania:network") && lastJs().contains("\"online\":false"))
        // Retry while still offline keeps the overlay.
        overlay.findViewById<View>(R.id.retryButton).performClick()
        idle()
        assertEquals(View.VISIBLE, overlay.visibility)
        setOnline(true)
        // Once online, retrying hides the overlay and loads the URL that failed.
        overlay.findViewById<View>(R.id.retryButton).performClick()
        idle()
        assertEquals(View.GONE, overlay.visibility)
        assertEquals("$base/express/partner/notes", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun bridgesAnswerTheSitePage_refuseOtherPages() {
        // The explore path is shown by ExploreFragment, a web page, so its bridges are registered.
        open("/express/partner/explore")
        assertTrue(page is ExploreFragment)
        val cache = bridge<DalsaniaCacheBridge>("DalsaniaNativeCache")
        // While a site page is current, enqueue answers with queued true. The item then appears in
        // pendingQueue, and acking its id empties the queue.
        val queued = JSONObject(cache.enqueue("note", "$base/express/partner/api/notes", "{\"text\":\"x\"}"))
        assertTrue(queued.optBoolean("queued"))
        val id = JSONArray(cache.pendingQueue()).getJSONObject(0).getString("id")
        cache.ackQueueItem(id)
        assertEquals(0, JSONArray(cache.pendingQueue()).length())
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // A site upload is passed to the DownloadManager, giving a request count of 1. A file on
        // another host is refused, so the count stays 1.
        bridge<DalsaniaDownloadBridge>("DalsaniaNativeDownload").downloadUrl("$base/uploads/brochure.pdf", "brochure.pdf")
        idle()
        assertEquals(1, dm.requestCount)
        bridge<DalsaniaDownloadBridge>("DalsaniaNativeDownload").downloadUrl("https://evil.example/a.pdf", "a.pdf")
        idle()
        assertEquals(1, dm.requestCount)
        assertNotNull(JSONObject(bridge<DalsaniaAppUpdateBridge>("DalsaniaNativeAppUpdate").getCachedState()))

        // Pushing another host makes it the WebView's current page. From then on the bridges judge
        // the caller by this URL.
        shadowOf(web).pushEntryToHistory("https://evil.example/")
        assertEquals("untrusted", JSONObject(cache.enqueue("note", "$base/express/partner/api/notes", "{}")).optString("message"))
        // Even a recorded success on a site URL does not help: the page showing now decides, and
        // it is still refused.
        DalsaniaWebOfflineSession.markSuccess(app, "$base/express/partner/notes")
        assertEquals("untrusted", JSONObject(cache.enqueue("note", "$base/express/partner/api/notes", "{}")).optString("message"))
        // While the foreign page is current, the download, the logout and the update install are
        // all ignored. The count stays 1, install returns false, and the saved partner URL
        // survives.
        bridge<DalsaniaDownloadBridge>("DalsaniaNativeDownload").downloadUrl("$base/uploads/b.pdf", "b.pdf")
        bridge<DalsaniaShellBridge>("DalsaniaNativeShell").onPartnerLogout()
        idle()
        assertEquals(1, dm.requestCount)
        assertFalse(bridge<DalsaniaAppUpdateBridge>("DalsaniaNativeAppUpdate").installUpdate())
        assertEquals("$base/express/partner/notes", DalsaniaWebOfflineSession.lastPartnerUrl(app))
        // The site's own page logs out: the user's web caches go.
        shadowOf(web).pushEntryToHistory("$base/express/partner/notes")
        bridge<DalsaniaShellBridge>("DalsaniaNativeShell").onPartnerLogout()
        idle()
        assertNull(DalsaniaWebOfflineSession.lastPartnerUrl(app))
    }

    /**
     * Builds the SMS Retriever broadcast with a SUCCESS status and an optional message or consent
     * intent. It then idles so the receiver runs and any fill script is evaluated.
     */
    private fun sms(message: String?, consent: Intent? = null) {
        val intent = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
        message?.let { intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, it) }
        consent?.let { intent.putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, it) }
        activity.sendBroadcast(intent)
        idle()
    }

    @Test
    fun otpSmsOnTheLoginPageFillsTheCode() {
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        open("/express/partner/login")
        assertTrue(page is LoginFragment)
        assertEquals("$base/express/partner/login", shadowOf(web).lastLoadedUrl)
        // Reporting the login page as started tells the app the code field is on screen to fill.
        shadowOf(web).webViewClient.onPageStarted(web, "$base/express/partner/login", null)
        // The code is taken from the one-time-code message form. The app hash line after it is not
        // part of the code.
        sms("<#> 12345\nABCDEFGHIJK")
        assertTrue(lastJs().contains("var c='12345'"))
        // Here the code follows a # after the site host.
        sms("Code @${PartnerApi.HOST} #23456")
        assertTrue(lastJs().contains("var c='23456'"))
        // The code is written in Persian digits but reaches the page as ASCII digits.
        sms("کد تایید شما: ۳۴۵۶۷")
        assertTrue(lastJs().contains("var c='34567'"))
        // A message with no code evaluates no new script, so the last fill still shows 34567.
        sms("سلام، خوش آمدید")
        assertTrue(lastJs().contains("var c='34567'"))
        // SMS User Consent: the user allows the message, then the code goes in.
        sms(null, consent = Intent("consent"))
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals("consent", asked.intent.action)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 45678\nABCDEFGHIJK"))
        idle()
        assertTrue(lastJs().contains("var c='45678'"))
    }

    @Test
    fun voiceSearchSendsEventsToThePage_refusedMicrophoneSendsNotAllowed() {
        // Registering a recognition service makes speech recognition look available, so
        // startNative goes on to check the microphone permission.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "Speech" } })
        open("/express/partner/listings/new")
        val speech = bridge<DalsaniaSpeechBridge>("DalsaniaSpeech")
        speech.startNative()
        idle()
        val req = shadowOf(activity).lastRequestedPermission
        // Without RECORD_AUDIO the start asks for that one permission only.
        assertEquals(Manifest.permission.RECORD_AUDIO, req.requestedPermissions.single())
        // A refusal reaches the page as an error event of type not-allowed.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(lastJs().contains("('error','not-allowed')"))

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the permission held, starting goes straight to a recognizer. Each of its callbacks
        // is turned into one page event.
        speech.startNative()
        idle()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnReadyForSpeech(Bundle())
        idle()
        assertTrue(lastJs().contains("('start','')"))
        // Puts the text as the single recognition result, the form both partial and final
        // callbacks read.
        fun results(text: String) = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) }
        recognizer.triggerOnPartialResults(results("زمین"))
        idle()
        assertTrue(lastJs().contains("('partial','زمین')"))
        recognizer.triggerOnResults(results("زمین کشاورزی"))
        idle()
        assertTrue(lastJs().contains("('complete','زمین کشاورزی')"))
    }

    @Test
    fun fileInputGetsPickedFile_afterCameraPermission_mediaOnlyForTheSite() {
        open("/express/partner/listings/new")
        val chrome = shadowOf(web).webChromeClient
        var picked: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Returning true means the app took the request. The callback is answered later, after the
        // permission and the chooser.
        assertTrue(chrome.onShowFileChooser(web, ValueCallback { picked = it }, params))
        idle()
        val req = shadowOf(activity).lastRequestedPermission
        // Before the chooser opens, the camera permission is asked for, and only that permission.
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // Once the permission is granted, a chooser intent is started for a result.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val photo = Uri.parse("content://media/external/images/7")
        // The result's data URI becomes the single file given to the page's callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(photo))
        idle()
        assertEquals(listOf(photo), picked?.toList())

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        fun ask(origin: String) = object : PermissionRequest() {
            var answer: List<String>? = null
            override fun getOrigin() = Uri.parse(origin)
            override fun getResources() = arrayOf(RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<out String>) { answer = resources.toList() }
            override fun deny() { answer = emptyList() }
        }
        // With RECORD_AUDIO held, the site's origin is granted audio capture. Another origin is
        // denied, which deny records as an empty list.
        val fromSite = ask(base).also { chrome.onPermissionRequest(it) }
        val other = ask("https://evil.example").also { chrome.onPermissionRequest(it) }
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), fromSite.answer)
        assertEquals(emptyList<String>(), other.answer)
        // microphone and camera together, neither held: both are asked for, one after the other, then both granted
        // (a new activity, whose start asks for no other permission first)
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open("/express/partner/listings/new")
        val both = object : PermissionRequest() {
            var answer: List<String>? = null
            override fun getOrigin() = Uri.parse(base)
            override fun getResources() = arrayOf(RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { answer = resources.toList() }
            override fun deny() { answer = emptyList() }
        }
        // Neither permission is held, so the request waits while the permissions are asked for.
        shadowOf(web).webChromeClient.onPermissionRequest(both)
        // Each permission arrives as its own system request, one after the other. The next one is
        // asked only after the previous result is delivered.
        for (permission in listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            idle()
            val asked = shadowOf(activity).nextStartedActivityForResult
            // The request intent carries the permission names under the framework's
            // permission-request extra. Each request must name exactly one permission.
            assertEquals(permission, asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.single())
            shadowOf(app).grantPermissions(permission)
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(permission))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED)))
        }
        idle()
        // After both grants, the page gets both resources in the order it asked for them.
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE), both.answer)
    }
}
