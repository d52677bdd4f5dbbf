/*
 * Drives the app through Robolectric the way a device starts it, with the site served by
 * SiteStubRule. Helpers switch the simulated network on or off, launch MainActivity with
 * onboarding marked done, pump the main looper, log in through the site's OTP endpoints and list
 * the visible texts. Each test then checks one path end to end: the first launch through the
 * preloader and onboarding, the tab bar's login gate, deep links, back handling, logout,
 * notifications and the offline banner, and the preloader's wait for the network. Navigation is
 * read from the NavHostFragment's current destination, so assertions go by destination ids.
 */
package ir.dalsania.app

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import androidx.viewpager2.widget.ViewPager2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The app as Android starts it: DalsaniaApp, then the manifest's launcher activity, against the stand-in site. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Provides the site the app talks to. Tests read its issued OTPs and its request log through
     * site.site.
     */
    @get:Rule val site = SiteStubRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The launcher intent comes from the manifest, so the tests go through the same entry point as
     * a device launch.
     */
    private fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    private val cm get() = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Captured once, while the network is still up, so online(true) can restore the same network
     * after online(false) has removed it.
     */
    private val network by lazy { cm.activeNetworkInfo }

    /** Robolectric's network has no INTERNET capability unless given one. */
    private fun online(on: Boolean) {
        // Forces the lazy capture before the next line may set the active network to null.
        // Otherwise a first call with false would leave nothing to restore later.
        network
        shadowOf(cm).setActiveNetworkInfo(if (on) network else null)
        // Without NET_CAPABILITY_INTERNET the app would still treat the network as offline.
        if (on) shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    private fun start(intent: Intent = launcher()): ActivityController<MainActivity> {
        // Marking onboarding done first makes MainActivity open the dashboard or a deep link
        // directly instead of redirecting to onboarding.
        DalsaniaOnboardingStore.markDone(app)
        online(true)
        // setup runs create, start and resume; idle then lets posted work settle before the test
        // looks at the screen.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /** Runs the main looper until [done] (work on IO threads posts back to it). */
    private fun await(done: () -> Boolean) {
        // Waits at most 10 s, pumping the looper every 20 ms so IO results posted to Main get
        // handled. The assert fails the test when the deadline passes.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle(); Thread.sleep(20)
        }
    }

    private fun MainActivity.nav() =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun MainActivity.at(): Int? = nav().currentDestination?.id

    private fun MainActivity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }

    private fun login() {
        val phone = "09120000001"
        // A real request-then-verify round trip against the site, using the last OTP it issued for
        // this phone, so a session exists afterwards.
        PartnerApi.postJson("/express/partner/api/login-request", JSONObject().put("phone", phone), app)
        PartnerApi.postJson("/express/partner/api/verify", JSONObject().put("phone", phone).put("code", site.site.lastOtp(phone)), app)
        assertTrue(PartnerApi.hasSession())
    }

    /** What the screen shows: the visible texts of the view tree. */
    private fun screen(a: AppCompatActivity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Hidden branches are pruned, so only text a user could see is collected.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.window.decorView)
        return out
    }

    /** The start command (README): the launcher's preloader, onboarding on the first launch, then the dashboard with the tab bar. */
    @Test
    fun appStarts() {
        assertTrue(app is DalsaniaApp)
        // the manifest's startup provider, which Android creates with the app (Robolectric does not)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        online(true)
        // as a new process has it (earlier tests leave the static set)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The manifest's launcher is the preloader, not MainActivity.
        assertEquals(PreloaderActivity::class.java.name, launcher().component?.className)
        val pre = Robolectric.buildActivity(PreloaderActivity::class.java, launcher()).setup().get()
        println("Preloader: " + screen(pre))
        idle()
        assertTrue(pre.isFinishing)
        // Only create is run: on a first launch MainActivity finishes at once and starts
        // onboarding instead of showing itself.
        val first = Robolectric.buildActivity(MainActivity::class.java, shadowOf(pre).nextStartedActivity).create().get()
        assertTrue(first.isFinishing)
        idle()
        // MainActivity's night mode recreates no preloader that would open MainActivity again
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf(OnboardingActivity::class.java.name), started.map { it.component?.className })
        val toOnboarding = started[0]

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, toOnboarding).setup().get()
        println("Onboarding: " + screen(onboarding))
        val pager = onboarding.findViewById<ViewPager2>(R.id.onboardPager)
        val next = onboarding.findViewById<TextView>(R.id.onboardNext)
        next.performClick()
        assertEquals(1, pager.currentItem)
        // Back on a later page steps the pager back one page instead of leaving.
        onboarding.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, pager.currentItem)
        // Taps the sixth dot. The asserts that follow expect the final page, with the start label
        // on next and the skip control hidden.
        onboarding.findViewById<ViewGroup>(R.id.onboardDots).getChildAt(5).performClick()
        assertEquals(onboarding.getString(R.string.onboard_start), next.text.toString())
        assertEquals(View.GONE, onboarding.findViewById<View>(R.id.onboardSkip).visibility)
        // Onboarding counts as done only after the final next, not on reaching the last page.
        assertFalse(DalsaniaOnboardingStore.isDone(app))
        next.performClick()
        assertTrue(DalsaniaOnboardingStore.isDone(app))
        val toMain = shadowOf(onboarding).nextStartedActivity
        assertTrue(toMain.getBooleanExtra(OnboardingActivity.EXTRA_FROM_ONBOARDING, false))

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        // The dashboard loads through IO work, so the test waits for its scroll view to become
        // visible.
        await { main.findViewById<ViewGroup>(R.id.dashboardScroll)?.isShown == true }
        println("Main: " + screen(main))
        assertEquals(R.id.dashboardFragment, main.at())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.divarTabbar).visibility)
        assertEquals(Color.parseColor("#030712"), main.window.statusBarColor)
        assertEquals("fa", main.resources.configuration.locales[0].language)
        assertTrue(DalsaniaAppForeground.isInForeground)
        // later launches skip onboarding
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, launcher()).setup().get().isFinishing)
    }

    @Test
    fun tabBarGoesWhereItSaysWithTheLoginGate() {
        val main = start().get()
        // As a guest, this tab is gated: it lands on the first login step, where the tab bar is
        // hidden.
        main.tap(R.id.tabFavs)
        assertEquals(R.id.loginStep1Fragment, main.at())
        assertEquals(View.GONE, main.findViewById<View>(R.id.divarTabbar).visibility)
        main.tap(R.id.tabAds)
        login()
        main.tap(R.id.tabMe)
        // With a session, the same kind of tab reaches its screen, and the active tab's label
        // turns white.
        assertEquals(R.id.profileFragment, main.at())
        assertEquals(Color.WHITE, main.findViewById<TextView>(R.id.tabMeLabel).currentTextColor)
        main.tap(R.id.tabFavs)
        assertEquals(R.id.nativePartnerFragment, main.at())
        main.tap(R.id.tabChat)
        assertEquals(R.id.dashboardFragment, main.at())
        assertEquals(Color.WHITE, main.findViewById<TextView>(R.id.tabChatLabel).currentTextColor)
        main.tap(R.id.tabAds)
        assertEquals(Color.WHITE, main.findViewById<TextView>(R.id.tabAdsLabel).currentTextColor)
    }

    @Test
    fun deepLinksOpenTheirScreensAndWaitForLogin() {
        val base = PartnerApi.BASE
        val c = start(view("$base/express/partner/lands/7"))
        val main = c.get()
        assertEquals(R.id.landDetailFragment, main.at())
        // A link to a host other than the site is not routed to its screen; the app shows the
        // dashboard instead.
        c.newIntent(view("https://evil.example/express/partner/lands/8")); idle()
        assertEquals(R.id.dashboardFragment, main.at())
        // A shared link text to a page that needs login is kept as pending and opens the login
        // step.
        c.newIntent(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "$base/express/partner/my-properties")); idle()
        assertEquals(R.id.loginStep1Fragment, main.at())
        assertEquals("$base/express/partner/my-properties", DeepLinkPendingStore.peek(app))
        login()
        // After login, the pending link is consumed once and then opened.
        assertTrue(main.consumePendingDeepLink())
        idle()
        // getBackStackEntry throws if that destination is not on the back stack, so this line
        // works as the assertion.
        main.nav().getBackStackEntry(R.id.myPropertiesFragment) // (an owner without a property goes on to the form)
        c.newIntent(view("$base/uploads/apk/app.apk")); idle()
        // APK paths are not opened in the app. An outside activity is started on the site's /d
        // download URL.
        assertEquals("https://${PartnerApi.HOST}/d", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun backClosesThenPopsThenFinishes() {
        val main = start(view("${PartnerApi.BASE}/property/5")).get()
        assertEquals(R.id.landDetailFragment, main.at())
        // The first back pops the deep-linked screen to the dashboard, and the second finishes the
        // activity.
        main.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(R.id.dashboardFragment, main.at())
        main.onBackPressedDispatcher.onBackPressed(); idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun logoutEndsTheSessionAndGoesHome() {
        // Logging in before the launch lets the deep link pass the login gate.
        login()
        val main = start(view("${PartnerApi.BASE}/express/partner/commissions")).get()
        assertEquals(R.id.commissionsFragment, main.at())
        main.logoutFromDrawer()
        // Logout calls the site, so the test waits for the app to return to the dashboard.
        await { main.at() == R.id.dashboardFragment }
        assertFalse(PartnerApi.hasSession())
        // The logout must also reach the site, not only clear the local session.
        assertTrue(site.site.requests().any { it.contains("/express/partner/api/logout") })
    }

    @Test
    fun notificationsPermissionBannerAndTaps() {
        val c = start()
        val main = c.get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.offlineBanner).visibility)
        online(false)
        // The offline state is read again on resume, so a pause and resume brings up the banner.
        c.pause().resume()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.offlineBanner).visibility)
        // Starting the activity asks for POST_NOTIFICATIONS.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(main).lastRequestedPermission.requestedPermissions)
        // a tray notification without a url opens the notifications screen
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(DalsaniaNotificationTray.canNotify(app))
        DalsaniaNotificationTray.show(app, "t", "b", null, 3)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        login()
        // Replays the intent that the notification with id 3 would send, after logging in so that
        // the notifications screen is reachable.
        c.newIntent(shadowOf(posted.contentIntent).savedIntent); idle()
        assertEquals(R.id.notificationsFragment, main.at())
        // a push the system tray showed: the launcher intent with the message's data
        c.newIntent(launcher().putExtra("google.message_id", "1").putExtra("url", "/express/partner/lands/9")); idle()
        assertEquals(R.id.landDetailFragment, main.at())
    }

    @Test
    fun preloaderWaitsForTheNetworkThenOpensMain() {
        online(false)
        val link = view("${PartnerApi.BASE}/property/3").putExtra("k", "v")
        val pre = Robolectric.buildActivity(PreloaderActivity::class.java, link).setup().get()
        val status = pre.findViewById<TextView>(R.id.statusText)
        // Offline, the preloader shows its no-internet text and waits.
        assertEquals(pre.getString(R.string.preloader_no_internet), status.text.toString())
        val retry = pre.findViewById<View>(R.id.retryButton)
        retry.performClick(); idle()
        // A retry while still offline starts nothing.
        assertNull(shadowOf(pre).nextStartedActivity)
        online(true)
        retry.performClick(); idle()
        val next = shadowOf(pre).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // Once online, the retry forwards the original link's data and extras to MainActivity
        // unchanged.
        assertEquals(link.dataString, next.dataString)
        assertEquals("v", next.getStringExtra("k"))
        assertTrue(pre.isFinishing)
    }
}
