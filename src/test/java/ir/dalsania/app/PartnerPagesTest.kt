/*
 * Exercises the native partner screens end to end against the stub site: land detail, training,
 * requests, invite, levels, terms, apply, favorites, listings and My Properties. setUp gives each
 * test a new AppUnderTest, and each test that logs in uses its own phone number. Tests open a page
 * through the main activity, wait until the expected view state appears, and then read rendered
 * cards with cards and title. Two tests use ScreenKit.hold to delay a request, then check that its
 * late result neither replaces a newer image nor shows a toast after the page was left.
 */
package ir.dalsania.app

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.MainScope
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Land detail, the partner pages and My Properties, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class PartnerPagesTest {
    @get:Rule val rule = SiteStubRule()
    private lateinit var t: AppUnderTest

    /**
     * A new AppUnderTest is built from the rule before every test.
     */
    @Before fun setUp() { t = AppUnderTest(rule) }

    /**
     * The child views of the native list, in display order, are the cards.
     */
    private fun cards(): List<View> = t.v<ViewGroup>(R.id.nativeList).children()
    /**
     * Most cards keep their title in nativeCardTitle; land and request cards pass their own id.
     */
    private fun title(card: View, id: Int = R.id.nativeCardTitle) = card.findViewById<TextView>(id).text.toString()

    /** Starts the app on the apply page and fills its form. */
    private fun fillApplyForm() {
        t.start()
        t.main.openNativePage("apply")
        t.until { t.v<View>(R.id.nativeApplyForm).visibility == View.VISIBLE }
        t.v<EditText>(R.id.nativeApplyFirst).setText("سارا")
        t.v<EditText>(R.id.nativeApplyLast).setText("نوری")
        // The national code is typed in Persian digits.
        t.v<EditText>(R.id.nativeApplyNational).setText("۰۰۱۲۳۴۵۶۷۸")
    }

    @Test
    fun landDetailShowsTheLandAndKeepsTheStar() {
        t.start()
        t.main.openLand("DL-1001")
        // The land loads asynchronously, so the test waits for its title before reading other
        // fields.
        t.until { t.text(R.id.landDetailTitle) == "زمین ۵۰۰ متری جابان" }
        assertEquals("۱،۸۵۰،۰۰۰،۰۰۰ تومان", t.text(R.id.landDetailPrice))
        assertTrue(t.text(R.id.landDetailMeta).startsWith("دماوند · جابان"))
        t.v<View>(R.id.landDetailFav).performClick()
        // Tapping the star stores the land's code in the favorites store.
        assertTrue(DalsaniaFavoritesStore.contains(t.app, "DL-1001"))
        t.main.openLand("DL-9999")
        t.until { t.v<View>(R.id.landDetailError).visibility == View.VISIBLE }
        assertEquals("فایل پیدا نشد.", t.text(R.id.landDetailError))
        // A blank code gets a different message from a code that is not found.
        t.main.openLand(" ")
        t.until { t.text(R.id.landDetailError) == "کد فایل نامعتبر است." }
    }

    @Test
    fun anImageViewReboundWhileItsEarlierImageLoadsKeepsTheNewOne() {
        val view = ImageView(t.app)
        val release = ScreenKit.hold(rule.site)
        // Binds a real image and then an empty path to the same view. The empty path is the newer
        // binding, so the view must stay empty.
        PartnerImages.bind(MainScope(), view, "/uploads/lands/DL-1001/9.png")
        PartnerImages.bind(MainScope(), view, "")
        // Counts requests before release, then waits for a new one, so the first image load has
        // reached the site before the view is checked.
        val seen = rule.site.requests().size
        release()
        t.until { rule.site.requests().size > seen }
        ScreenKit.quiet(rule.site)
        assertNull(view.drawable)
    }

    @Test
    fun trainingFiltersFaqsByStepAndSearch() {
        t.login("09120000011")
        t.start()
        t.main.openNativePage("training")
        t.until { cards().size == 2 }
        assertEquals(3, t.v<ViewGroup>(R.id.nativeSteps).childCount)
        // Choosing the third step leaves one card. Searching then leaves a different single card.
        t.v<ViewGroup>(R.id.nativeSteps).getChildAt(2).performClick()
        assertEquals("پورسانت کی پرداخت می‌شود؟", title(cards().single()))
        t.v<EditText>(R.id.nativeSearch).setText("بازدید")
        t.v<View>(R.id.nativeSearchBtn).performClick()
        assertEquals("بازدید را چطور ثبت کنم؟", title(cards().single()))
    }

    @Test
    fun requestsShowTheirActionsAndAnActionMovesTheRequest() {
        t.login("09120000012", approved = true)
        // The request is created through the API before the app starts, so the list opens with
        // exactly one card.
        PartnerApi.postCustomerRequest(JSONObject().put("customer_first_name", "مینا").put("customer_last_name", "کاظمی")
            .put("customer_phone", "09125556666").put("notes", "DL-1004"), t.app)
        t.start()
        t.main.openNativePage("requests")
        t.until { cards().size == 1 }
        val actions = cards()[0].findViewById<ViewGroup>(R.id.requestCardActions).children().map { (it as TextView).text.toString() }
        // A request card offers three actions in this order.
        assertEquals(listOf("حذف", "انجام شد", "عدم حضور"), actions)
        // The second action moves the request out of the current tab, which then shows the empty
        // message; the second tab must now list it.
        cards()[0].findViewById<ViewGroup>(R.id.requestCardActions).getChildAt(1).performClick()
        t.until { ShadowToast.getTextOfLatestToast() == "بازدید انجام شد" && t.text(R.id.nativeEmpty) == "موردی در این تب نیست." }
        t.v<ViewGroup>(R.id.nativeTabs).getChildAt(1).performClick()
        assertEquals("زمین کشاورزی ۲۰۰۰ متری بومهن", title(cards()[0], R.id.requestCardTitle))
    }

    @Test
    fun inviteLevelsAndLegalPages() {
        t.login("09120000013")
        t.start()
        t.main.openNativePage("invite")
        t.until { t.text(R.id.nativeInviteUrl).contains("/express/partner/join?ref=") }
        // Copy must place exactly the displayed invite URL on the clipboard.
        t.v<View>(R.id.nativeInviteCopy).performClick()
        val clip = t.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(t.text(R.id.nativeInviteUrl), clip.primaryClip!!.getItemAt(0).text.toString())
        t.main.openNativePage("levels")
        t.until { cards().size == 3 }
        assertEquals("بازاریاب شو", t.text(R.id.nativeCta))
        // The call to action on the levels page opens the apply page.
        t.v<View>(R.id.nativeCta).performClick()
        t.until { (t.fragment() as? NativePartnerFragment)?.page == "apply" }
        t.main.openNativePage("terms")
        t.until { t.text(R.id.pageTitle) == "شرایط همکاری" }
        assertEquals(2, cards().size)
    }

    @Test
    fun applySubmitSendsTheFormAndShowsTheReview() {
        t.login("09120000014")
        fillApplyForm()
        t.v<View>(R.id.nativeApplySubmit).performClick()
        t.until { cards().isNotEmpty() }
        assertEquals("درخواست در صف بررسی", title(cards()[0]))
        // After a successful submit the form is hidden and the review card takes its place.
        assertEquals(View.GONE, t.v<View>(R.id.nativeApplyForm).visibility)
    }

    @Test
    fun leavingTheApplyPageWhileItsSubmitRunsShowsNoError() {
        t.login("09120000018")
        fillApplyForm()
        // The submit is held at the site while the test moves to training, and released only
        // afterwards.
        val release = ScreenKit.hold(rule.site)
        t.v<View>(R.id.nativeApplySubmit).performClick()
        val toasts = ShadowToast.shownToastCount()
        t.main.openNativePage("training")
        t.until { (t.fragment() as? NativePartnerFragment)?.page == "training" }
        release()
        ScreenKit.quiet(rule.site)
        // An unchanged toast count shows that the late submit result was dropped once the apply
        // page was gone.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun favoritesListsTheStoredCodesAndListingsIsEmpty() {
        t.login("09120000015")
        // The favorite is stored before start, so the page must list it from the store.
        DalsaniaFavoritesStore.toggle(t.app, "DL-1005")
        t.start()
        t.main.openNativePage("favorites")
        t.until { cards().size == 1 }
        assertEquals("ویلای ساحلی خیرودکنار", title(cards()[0], R.id.landCardTitle))
        assertEquals("۴،۲۰۰،۰۰۰،۰۰۰ تومان", title(cards()[0], R.id.landCardPrice))
        // Tapping a land card opens land detail.
        cards()[0].performClick()
        t.until { t.destination() == R.id.landDetailFragment }
        t.main.openNativePage("listings")
        // Listings has no items, so the empty message must be visible.
        t.until { t.text(R.id.nativeEmpty) == "آگهی‌ای ثبت نشده." && t.v<View>(R.id.nativeEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun partnerPageWithoutSessionOpensLogin() {
        t.start()
        t.main.openNativePage("requests")
        t.until { t.destination() == R.id.loginStep1Fragment }
    }

    @Test
    fun myPropertyShowsValueChartRangesAndActivity() {
        t.login("09120000016")
        val submit = JSONObject().put("title", "خانهٔ ۱۲۰ متری کرج").put("city", "کرج").put("location", "مهرشهر")
            .put("price", "3000000000").put("size", "120").put("specs", JSONObject().put("beds", "2").put("built_year", "1402"))
            .put("photos", JSONArray())
        PartnerApi.postJson("/express/partner/api/my-property/submit", submit, t.app)
        // put changes the same object, so the second submit carries a price of 3,300,000,000.
        // Against 3,000,000,000 that is a rise of 300,000,000 / 3,000,000,000 = 10.0%, and the two
        // submits give two activity rows.
        PartnerApi.postJson("/express/partner/api/my-property/submit", submit.put("price", "3300000000"), t.app)
        t.start()
        t.main.openPath("/express/partner/my-property")
        t.until { t.v<View>(R.id.mpContent).visibility == View.VISIBLE }
        assertEquals("مهرشهر", t.text(R.id.mpAddress))
        assertEquals("۳،۳۰۰،۰۰۰،۰۰۰ تومان", t.text(R.id.mpValue))
        assertTrue(t.text(R.id.mpMeta).contains("ساخت ۱۴۰۲"))
        assertTrue(t.text(R.id.mpChange).startsWith("↑ ۱۰٫۰٪"))
        assertEquals(2, t.v<ViewGroup>(R.id.mpActivity).childCount)
        t.v<ViewGroup>(R.id.mpRangeRow).getChildAt(0).performClick()
        // Edit opens the owner form.
        t.v<View>(R.id.mpEdit).performClick()
        t.until { t.destination() == R.id.myPropertyFormFragment }
    }

    @Test
    fun myPropertyWithoutPropertyLeadsToTheOwnerFormAndWithoutSessionToLogin() {
        t.start()
        t.main.openPath("/express/partner/my-property")
        // Without a session, My Property leads to login and shows its own toast.
        t.until { t.destination() == R.id.loginStep1Fragment }
        assertEquals("برای دیدن ملک من وارد شوید.", ShadowToast.getTextOfLatestToast())
        t.login("09120000017")
        t.main.openPath("/express/partner/my-property")
        t.until { t.destination() == R.id.myPropertyFormFragment }
        // After login with no property submitted, the page still requests its data and then opens
        // the owner form.
        assertFalse(t.count("GET /express/partner/api/my-property/data") == 0)
    }
}
