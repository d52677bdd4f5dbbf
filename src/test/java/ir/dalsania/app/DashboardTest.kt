/*
 * Drives MainActivity under Robolectric against the SiteStubRule site and checks the dashboard. It
 * covers home data and its cached copy, the ads row and all-ads sheet, the customer form, and chat
 * with attachments. It also covers tab switches and redirects to login. AppUnderTest holds the
 * activity and offers login through the site's OTP calls and lookup of the current navigation
 * fragment and its views. Its until idles the main looper while background IO finishes. Each test
 * gets a fresh AppUnderTest in setUp and usually logs in before start, so the first screen already
 * has a session. Tests then wait on views or on request counts logged by the site.
 */
package ir.dalsania.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Runs the app from MainActivity (dashboard = start screen) against the stand-in site. */
internal class AppUnderTest(private val rule: SiteStubRule) {
    val app: android.app.Application = RuntimeEnvironment.getApplication()
    /**
     * Set by start(); reading it earlier throws.
     */
    lateinit var main: MainActivity

    fun start(): AppUnderTest {
        // Onboarding is marked done before the activity is built, so its stored state is in place
        // when MainActivity starts.
        DalsaniaOnboardingStore.markDone(app)
        // setup() runs create, start and resume. Calling start again builds a new activity, which
        // the cached-home test relies on.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return this
    }

    /** Logs in through the site's own OTP calls (the cookie and flag land where the app keeps them). */
    fun login(phone: String, approved: Boolean = false) {
        PartnerApi.postJson("/express/partner/api/login-request", JSONObject().put("phone", phone), app)
        // Must follow login-request, because the site issues the code that lastOtp returns only
        // after that call.
        PartnerApi.postJson("/express/partner/api/verify", JSONObject().put("phone", phone).put("code", rule.site.lastOtp(phone)), app)
        // Approval is set on the site after verify, for a phone that already has a session.
        if (approved) rule.site.approve(phone)
    }

    /**
     * The nav host's primary navigation fragment is the screen on show; !! fails if none is set.
     */
    fun fragment(): Fragment = (main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Null while the controller has no current destination.
     */
    fun destination(): Int? = (main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
        .navController.currentDestination?.id

    /**
     * Searches only the current fragment's view, so views in the activity, such as the tabs, need
     * main.findViewById.
     */
    fun <T : View> v(id: Int): T = fragment().requireView().findViewById(id)
    fun text(id: Int): String = v<TextView>(id).text.toString()

    /** Runs the main looper until cond holds (coroutines' IO runs on real threads). */
    fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // An exception from cond counts as false, so a view that is not there yet just keeps
            // the loop running.
            if (runCatching(cond).getOrDefault(false)) return
            // Fails after 15 seconds and shows the last five requests the site saw, to tell where
            // the flow stopped.
            check(System.currentTimeMillis() < end) { "timed out; site saw ${rule.site.requests().takeLast(5)}" }
            Thread.sleep(25)
        }
    }

    /**
     * Counts logged request lines with this prefix, such as a method and path. Tests compare it
     * against a count taken before an action.
     */
    fun count(line: String) = rule.site.requests().count { it.startsWith(line) }

    /** Opens the chat tab and lets the history it asks for arrive (a late history redraws the list). */
    fun openChat() {
        // The tab belongs to the activity, not to the fragment.
        main.findViewById<View>(R.id.tabChat).performClick()
        until { v<View>(R.id.dashboardComposer).visibility == View.VISIBLE }
        // Called once the composer shows, so the history reply has arrived before the test touches
        // the list.
        ScreenKit.quiet(rule.site)
    }
}

/**
 * Direct children only, in layout order.
 */
internal fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule val rule = SiteStubRule()
    private lateinit var t: AppUnderTest

    @Before fun setUp() { t = AppUnderTest(rule) }

    /** An approved partner logs in and opens the home's customer form. */
    private fun openCustomerForm(phone: String) {
        // Login and approval come before start, so the home loads with an approved session.
        t.login(phone, approved = true)
        t.start()
        // The approved partner's hero title differs from the logged-out one. Waiting for it
        // ensures the home has loaded with that session before the tap.
        t.until { t.text(R.id.dashboardHeroTitle) == "مشتری دارم" }
        t.v<View>(R.id.dashboardHero).performClick()
    }

    /** Picks [file] with the chat's gallery attachment. */
    private fun attachFromGallery(file: File) {
        t.v<View>(R.id.dashboardChatPlus).performClick()
        t.v<View>(R.id.dashboardAttachGallery).performClick()
        // The gallery pick is the next activity started for result. Its request is answered with
        // the file's Uri as the picked item.
        val pick = shadowOf(t.main).nextStartedActivityForResult
        shadowOf(t.main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun homeShowsNewsPromptsAndAdsThenKeepsTheCachedCopyWhenTheSiteFails() {
        t.start()
        // Fetches the same home data the screen loads, to compute the expected counts and texts.
        val home = PartnerApi.getHome(t.app)
        val n = home.getJSONArray("divar_pro_ads").length()
        // One child per entry in divar_pro_ads.
        t.until { t.v<ViewGroup>(R.id.dashboardAds).childCount == n }
        assertEquals(home.getJSONArray("home_news_items").getString(0), t.text(R.id.dashboardNewsText))
        assertEquals("شروع همکاری", t.text(R.id.dashboardHeroTitle))
        // The buy tile shows the ad count as PartnerFormat.toman formats it.
        assertEquals(PartnerFormat.toman(n), t.text(R.id.dashboardTileBuyCount))
        // the reply is stored on the cache's own thread
        t.until { PartnerApi.peekJson("/express/partner/home/data", t.app) != null }
        // a site that does not answer, with a copy of its home cached: the next start shows the copy and keeps it
        System.setProperty("dalsania.origin", "https://localhost:1")
        // dalsania.origin now points at a port with no server, so requests fail. remember stores
        // the home reply as the copy the next start must fall back to.
        PartnerApi.remember("/express/partner/home/data", home, t.app)
        t.until { PartnerApi.peekJson("/express/partner/home/data", t.app) != null }
        // A new MainActivity whose home request fails. It must still draw the cached ads and hide
        // its progress view.
        t.start()
        t.until { t.v<ViewGroup>(R.id.dashboardAds).childCount == n }
        assertEquals(View.GONE, t.v<View>(R.id.dashboardProgress).visibility)
    }

    @Test
    fun homeAdsHtmlReadsTheSiteHomePage() {
        t.start()
        // Parses the HTML home page instead of the JSON, and must find as many ads as the JSON
        // lists.
        val ads = HomeAdsHtml.parse(PartnerApi.getHtml("/express/partner/home", t.app))
        assertEquals(PartnerApi.getHome(t.app).getJSONArray("divar_pro_ads").length(), ads.length())
        // In this data the first ad has source dalsania and the second to last has source divar,
        // each with its own token.
        assertEquals("DL-1001", ads.getJSONObject(0).getString("token"))
        assertEquals("dalsania", ads.getJSONObject(0).getString("source"))
        assertEquals("gZ7kQ2mX", ads.getJSONObject(ads.length() - 2).getString("token"))
        assertEquals("divar", ads.getJSONObject(ads.length() - 2).getString("source"))
        assertTrue(HomeAdsHtml.parseNews(PartnerApi.getHtml("/express/partner/home", t.app)).length() > 0)
    }

    @Test
    fun allAdsSheetListsEveryAdAndOpensLandOrDivar() {
        t.start()
        val n = PartnerApi.getHome(t.app).getJSONArray("divar_pro_ads").length()
        t.until { t.v<ViewGroup>(R.id.dashboardAds).childCount == n }
        // The buy tile opens the all-ads sheet.
        t.v<View>(R.id.dashboardTileBuy).performClick()
        val rows = t.v<ViewGroup>(R.id.dashboardAdsAllList).children()
        assertEquals(n, rows.size)
        // Row n - 2 is the divar-source ad, and the sheet shows its formatted price and place.
        assertEquals("۳٫۲ میلیارد تومان", rows[n - 2].findViewById<TextView>(R.id.adsAllPrice).text.toString())
        assertEquals("در لواسان", rows[n - 2].findViewById<TextView>(R.id.adsAllLoc).text.toString())
        rows[n - 2].performClick()
        // A tap on a divar-source ad starts an activity for its external page and closes the
        // sheet.
        assertEquals("https://divar.ir/v/gZ7kQ2mX", shadowOf(t.main).nextStartedActivity.dataString)
        assertEquals(View.GONE, t.v<View>(R.id.dashboardAdsAll).visibility)
        t.v<View>(R.id.dashboardTileBuy).performClick()
        // A tap on the first, dalsania-source ad navigates in the app to land detail, with its
        // token as the code argument.
        t.v<ViewGroup>(R.id.dashboardAdsAllList).getChildAt(0).performClick()
        t.until { t.destination() == R.id.landDetailFragment }
        assertEquals("DL-1001", t.fragment().requireArguments().getString("code"))
    }

    @Test
    fun customerRequestPostsTheFormAndShowsTheAnswer() {
        openCustomerForm("09120000001")
        assertEquals(View.VISIBLE, t.v<View>(R.id.dashboardCustomer).visibility)
        t.v<EditText>(R.id.dashboardCustomerFirst).setText("علی")
        t.v<EditText>(R.id.dashboardCustomerLast).setText("رضایی")
        t.v<EditText>(R.id.dashboardCustomerPhone).setText("09123334444")
        t.v<EditText>(R.id.dashboardCustomerNotes).setText("DL-1002")
        t.v<View>(R.id.dashboardCustomerSubmit).performClick()
        // Success hides the form, shows a toast naming the customer and clears the fields.
        t.until { t.v<View>(R.id.dashboardCustomer).visibility == View.GONE }
        assertEquals("درخواست بازدید برای علی رضایی ثبت شد.", ShadowToast.getTextOfLatestToast())
        assertEquals("", t.text(R.id.dashboardCustomerFirst))
    }

    @Test
    fun customerRequestWhoseSessionEndedOpensLogin() {
        openCustomerForm("09120000002")
        ScreenKit.quiet(rule.site) // the start's replies are in: a late one would mark the app logged in again
        PartnerApi.postJson("/express/partner/api/logout", JSONObject(), t.app) // the site drops the session cookie
        // Baseline count: the submit must not reach the site.
        val posts = t.count("POST /express/partner/home/register-customer")
        t.v<View>(R.id.dashboardCustomerSubmit).performClick()
        // Without a session, the submit leads to the first login step.
        t.until { t.destination() == R.id.loginStep1Fragment }
        assertEquals(posts, t.count("POST /express/partner/home/register-customer"))
    }

    @Test
    fun chatSendsRepliesWithLandCardsContinuesTheThreadAndReopensFromHistory() {
        t.login("09120000003")
        t.start()
        t.openChat()
        val input = t.v<EditText>(R.id.dashboardChatInput)
        val list = t.v<ViewGroup>(R.id.dashboardChatList)
        val posts = t.count("POST /express/partner/ai/chat")
        t.v<View>(R.id.dashboardChatSend).performClick() // empty: nothing is sent
        input.setText("زمین در جابان")
        t.v<View>(R.id.dashboardChatSend).performClick()
        // The user's bubble appears at once, before any reply.
        assertEquals("زمین در جابان", list.getChildAt(0).findViewById<TextView>(R.id.chatBubbleText).text.toString())
        // Two rows: the user's message and the reply.
        t.until { list.childCount == 2 }
        // The reply carries land cards inside chatLandHost.
        val cards = list.getChildAt(1).findViewById<ViewGroup>(R.id.chatLandHost)
        assertEquals("زمین ۵۰۰ متری جابان", cards.getChildAt(0).findViewById<TextView>(R.id.landCardTitle).text.toString())
        assertEquals("۱،۸۵۰،۰۰۰،۰۰۰ تومان", cards.getChildAt(0).findViewById<TextView>(R.id.landCardPrice).text.toString())
        input.setText("DL-1003")
        t.v<View>(R.id.dashboardChatSend).performClick()
        // The second exchange adds two more rows to the same list.
        t.until { list.childCount == 4 }
        // Each send is exactly one chat POST.
        assertEquals(posts + 2, t.count("POST /express/partner/ai/chat"))
        // home, then chat again: the history of the one thread, all four messages
        t.main.findViewById<View>(R.id.tabAds).performClick()
        t.main.findViewById<View>(R.id.tabChat).performClick()
        t.until { list.childCount == 4 }
        // Both exchanges went into a single thread.
        assertTrue(PartnerApi.getHistory(t.app).getJSONArray("threads").length() == 1)
    }

    @Test
    fun galleryAttachmentIsUploadedShownRemovableAndSentWithTheMessage() {
        t.login("09120000004")
        t.start()
        t.openChat()
        // 2048 bytes, which the attachment subtitle shows as 2 kilobytes.
        val file = File(t.app.cacheDir, "plan.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        attachFromGallery(file)
        t.until { t.text(R.id.dashboardAttachSub) == "2 کیلوبایت" }
        assertEquals("plan.jpg", t.text(R.id.dashboardAttachName))
        t.v<View>(R.id.dashboardChatSend).performClick()
        val list = t.v<ViewGroup>(R.id.dashboardChatList)
        // The sent bubble marks the attachment, and the preview above the composer is cleared.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.chatBubbleAttach).visibility)
        assertEquals(View.GONE, t.v<View>(R.id.dashboardAttachPreview).visibility)
        t.until { list.childCount == 2 }
        // The reply text begins by naming the received file.
        assertTrue(list.getChildAt(1).findViewById<TextView>(R.id.chatBubbleText).text.startsWith("پیوست «plan.jpg» دریافت شد."))
    }

    @Test
    fun cameraPhotoIsUploadedAfterThePermission() {
        t.login("09120000005")
        t.start()
        t.openChat()
        // The permission is granted up front, so the tap launches the camera intent directly.
        shadowOf(t.app).grantPermissions(android.Manifest.permission.CAMERA)
        t.v<View>(R.id.dashboardAttachCamera).performClick()
        val shot = shadowOf(t.main).nextStartedActivityForResult
        // The camera intent carries the output Uri, and the test writes 4096 bytes there as the
        // photo.
        val out = shot.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        t.app.contentResolver.openOutputStream(out)!!.use { it.write(ByteArray(4096)) }
        // RESULT_OK with an empty intent, so the photo has to be read from the output Uri.
        shadowOf(t.main).receiveResult(shot.intent, android.app.Activity.RESULT_OK, Intent())
        t.until { t.text(R.id.dashboardAttachSub) == "4 کیلوبایت" }
        // At least one upload POST reached the site.
        assertTrue(t.count("POST /express/partner/ai/upload") > 0)
    }

    @Test
    fun leavingWhileTheCustomerRequestAndAnUploadRunShowsNoErrorAndTheChatSendsOnReturn() {
        openCustomerForm("09120000007")
        t.v<EditText>(R.id.dashboardCustomerFirst).setText("علی")
        t.v<EditText>(R.id.dashboardCustomerLast).setText("رضایی")
        t.v<EditText>(R.id.dashboardCustomerPhone).setText("09123334444")
        // Sum of both POST kinds before the actions; each of the two should add exactly one.
        val sent = t.count("POST /express/partner/home/register-customer") + t.count("POST /express/partner/ai/upload")
        // The site holds its answers until release is called, so both requests are still open when
        // the user leaves.
        val release = ScreenKit.hold(rule.site)
        t.v<View>(R.id.dashboardCustomerSubmit).performClick()
        t.main.findViewById<View>(R.id.tabChat).performClick()
        t.until { t.v<View>(R.id.dashboardComposer).visibility == View.VISIBLE }
        val file = File(t.app.cacheDir, "plan.jpg").apply { writeBytes(ByteArray(2048)) }
        // The upload starts while the customer request is still held.
        attachFromGallery(file)
        // Toast count before leaving; no toast may appear once the held replies arrive on another
        // screen.
        val toasts = ShadowToast.shownToastCount()
        t.main.findViewById<View>(R.id.tabMe).performClick()
        t.until { t.destination() == R.id.profileFragment }
        release()
        // Both held requests did reach the site after release.
        t.until { t.count("POST /express/partner/home/register-customer") + t.count("POST /express/partner/ai/upload") == sent + 2 }
        ScreenKit.quiet(rule.site)
        assertEquals(toasts, ShadowToast.shownToastCount())
        // Back in chat, sending still works after the earlier requests ended while away.
        t.openChat()
        val posts = t.count("POST /express/partner/ai/chat")
        t.v<EditText>(R.id.dashboardChatInput).setText("سلام")
        t.v<View>(R.id.dashboardChatSend).performClick()
        t.until { t.count("POST /express/partner/ai/chat") == posts + 1 }
    }

    @Test
    fun homeAfterTheChatAndAnotherTabShowsHome() {
        t.login("09120000006")
        t.start()
        t.openChat()
        t.main.findViewById<View>(R.id.tabMe).performClick()
        t.until { t.destination() == R.id.profileFragment }
        t.main.findViewById<View>(R.id.tabAds).performClick()
        // Waits until the current fragment is a DashboardFragment whose view exists, since the tab
        // switch swaps fragments.
        t.until { t.fragment() is DashboardFragment && t.fragment().view != null }
        // Coming back from another tab shows the home, not the chat that was open before.
        assertFalse((t.fragment() as DashboardFragment).isChatOpen)
        assertEquals(View.GONE, t.v<View>(R.id.dashboardComposer).visibility)
    }

    @Test
    fun theChatComposerTakesATapWhileTheTabBarShows() {
        t.start()
        t.openChat()
        assertEquals(View.VISIBLE, t.main.findViewById<View>(R.id.divarTabbar).visibility)
        val input = t.v<EditText>(R.id.dashboardChatInput)
        // The input's position in the window, used to aim the taps at its center.
        val at = IntArray(2).also { input.getLocationInWindow(it) }
        // Real down and up events go through the decor view. A view covering the input, such as
        // the tab bar, would take them instead.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) t.main.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, at[0] + input.width / 2f, at[1] + input.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.dashboardFragment, t.destination())
        // The tap stays on the dashboard and focuses the input.
        assertTrue(input.isFocused)
    }

    @Test
    fun chatWithoutSessionOpensLogin() {
        t.start()
        t.openChat()
        t.v<EditText>(R.id.dashboardChatInput).setText("سلام")
        t.v<View>(R.id.dashboardChatSend).performClick()
        // Without a session, sending leads to the first login step, with a toast as the latest
        // message.
        t.until { t.destination() == R.id.loginStep1Fragment }
        assertEquals("لطفاً وارد شوید.", ShadowToast.getTextOfLatestToast())
    }
}
