/*
 * Drives the partner screens of MainActivity end to end under Robolectric against the shared stub
 * site. Each test launches the activity through ScreenKit, logs in with a fresh phone number and
 * the one-time code the site issued for it, then types and clicks in the real views and waits for
 * the network replies. Results are checked on screen and also by reading back what the site
 * stored, through PartnerApi calls or the site's request log. The class-level start and the
 * per-test rule share one site, which has to be running before any screen makes its first request.
 */
package ir.dalsania.app

import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import ir.dalsania.app.ScreenKit.click
import ir.dalsania.app.ScreenKit.current
import ir.dalsania.app.ScreenKit.logIn
import ir.dalsania.app.ScreenKit.screen
import ir.dalsania.app.ScreenKit.text
import ir.dalsania.app.ScreenKit.type
import ir.dalsania.app.ScreenKit.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM trusts the stand-in's certificate; Conscrypt would not
class PartnerScreensTest {
    /**
     * Before each test the rule points the dalsania.origin property at the shared site. After each
     * test it waits until the site has had no request for half a second, so a late reply cannot
     * reach the next test.
     */
    @get:Rule val stub = SiteStubRule()

    companion object {
        /** The site (and the JVM's trust in it) must be up before the app builds its HTTP client. */
        @BeforeClass @JvmStatic fun startSite() { SiteStubRule().site }
    }

    /**
     * Takes a snapshot of the list's child views in their on-screen order. The list is not live,
     * so after the screen redraws it, call rows again rather than reusing an old list.
     */
    private fun MainActivity.rows(id: Int) = findViewById<LinearLayout>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * Reads one TextView from each row, in row order. It throws if a row lacks that view.
     */
    private fun MainActivity.rowTexts(id: Int, textId: Int) = rows(id).map { it.findViewById<TextView>(textId).text.toString() }

    /** A picked file: a small real PNG, whatever its name says. */
    private fun file(name: String): Uri = Uri.fromFile(File.createTempFile("pick", name).also {
        // createTempFile uses the name as the file's suffix with the prefix "pick". So the ".jpg",
        // ".mp4" and ".pdf" files below all hold the same 8×8 RGB PNG bytes.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
    })

    @Test
    fun profileShowsGuestPanelThenCardRowsAndLogsOut() {
        // launch adds the from_onboarding extra before setup. It returns the started activity.
        val main = ScreenKit.launch()
        main.openProfile()
        main.screen<ProfileFragment>()
        // Before login the profile shows its guest panel.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.profileGuest).visibility)
        val phone = main.logIn(stub.site)
        main.openProfile()
        main.screen<ProfileFragment>()
        // The card is filled only after the profile reply arrives. Waiting for the typed phone
        // number to show proves the logged-in data came back.
        waitUntil("card") { main.text(R.id.profilePhone) == phone }
        assertEquals(View.GONE, main.findViewById<View>(R.id.profileGuest).visibility)
        // The titles are captured once and then used as an index map. If a title is missing,
        // indexOf returns -1 and the row lookup throws.
        val titles = main.rowTexts(R.id.profileLinks, R.id.itemProfileLinkTitle)
        main.rows(R.id.profileLinks)[titles.indexOf("یادداشت‌ها")].performClick()
        main.screen<NotesFragment>()
        main.onBackPressedDispatcher.onBackPressed()
        main.screen<ProfileFragment>()
        // Coming back redraws the link list. The wait lets it reach its earlier length, so the
        // indexes taken from titles point at the same rows again.
        waitUntil("rows") { main.rows(R.id.profileLinks).size == titles.size }
        main.rows(R.id.profileLinks)[titles.indexOf("پورسانت‌ها")].performClick()
        main.screen<CommissionsFragment>()
        main.openProfile()
        main.screen<ProfileFragment>()
        main.click(R.id.profileLogout)
        // Logout counts as done only when the session is gone and the app has landed on the
        // dashboard.
        waitUntil("logout") { !PartnerApi.hasSession() && main.current() is DashboardFragment }
    }

    @Test
    fun profileEditSavesNameBioCityAndUploadsTheAvatar() {
        val main = ScreenKit.launch()
        main.logIn(stub.site)
        main.openProfileEdit()
        val edit = main.screen<ProfileEditFragment>()
        // The city spinner is filled from a network reply. The wait for more than one entry makes
        // sure setSelection(1) below has a real choice to pick.
        waitUntil("cities") { main.findViewById<Spinner>(R.id.profileEditCity).count > 1 }
        main.type(R.id.profileEditName, "سارا")
        main.type(R.id.profileEditBio, "مشاور املاک")
        // The counter shows typed length over the limit. The bio has 5 letters, a space and 5
        // letters, 11 characters in all, so the expected text is "11/300".
        assertEquals("11/300", main.text(R.id.profileEditBioCount))
        main.findViewById<Spinner>(R.id.profileEditCity).setSelection(1)
        // The shown text of the chosen city is kept, so it can be compared with what the site
        // stored.
        val city = main.findViewById<Spinner>(R.id.profileEditCity).selectedItem.toString()
        // Hands the picked PNG to the edit screen the way a picker result would arrive.
        CallbackAdapter(3, edit).onActivityResult(file(".png"))
        // Saving before the avatar upload finishes could send the form without the new avatar. So
        // the test waits for the uploading indicator to hide.
        waitUntil("avatar") { main.findViewById<View>(R.id.profileEditAvatarUploading).visibility == View.GONE }
        main.click(R.id.profileEditSave)
        waitUntil("saved") { main.current() !is ProfileEditFragment }
        // The saved values are read back from the site, not from the screen. This shows the save
        // actually reached the server.
        val profile = PartnerApi.get("/express/partner/profile/data", main)
        assertEquals("سارا", profile.optString("name"))
        assertEquals("مشاور املاک", profile.optString("bio"))
        assertEquals(city, profile.optString("city"))
        // Only the stored avatar path is checked, because the full URL depends on the site's
        // origin.
        assertTrue(profile.optString("avatar_url").contains("/uploads/avatars/"))
    }

    @Test
    fun ownerFormSubmitsFieldsAndMediaThenShowsInMyProperties() {
        val main = ScreenKit.launch()
        main.logIn(stub.site)
        main.openOwnerHomeForm()
        val form = main.screen<MyPropertyFormFragment>()
        main.type(R.id.mpFormTitle, "خانهٔ باغ")
        main.type(R.id.mpFormLocation, "خیابان گلستان")
        // The price is typed in Persian digits. Later this test checks only that the submit
        // succeeds and that the address is shown.
        main.type(R.id.mpFormPrice, "۲۵۰۰۰۰۰۰۰۰")
        main.type(R.id.mpFormSize, "120")
        main.type(R.id.mpFormDesc, "نوساز")
        // Three files are delivered at once. The next line removes the second of them, leaving two
        // photo rows.
        MyPropertyFormCallback(form, 3).onActivityResult(listOf(file(".jpg"), file(".jpg"), file(".jpg")))
        main.rows(R.id.mpFormPhotos)[1].findViewById<View>(R.id.mpPhotoRemove).performClick()
        assertEquals(2, main.rows(R.id.mpFormPhotos).size)
        // A video file and then a document are handed to the form through the other callback
        // codes.
        MyPropertyFormCallback(form, 0).onActivityResult(file(".mp4"))
        MyPropertyFormCallback(form, 1).onActivityResult(file(".pdf"))
        // The map panel is opened and the coordinates are typed in by hand. Confirming then stores
        // them in the form.
        main.click(R.id.mpFormMapAction)
        main.type(R.id.mpFormLat, "35.7")
        main.type(R.id.mpFormLng, "51.4")
        main.click(R.id.mpFormMapConfirm)
        main.click(R.id.mpFormSubmit)
        main.screen<MyPropertiesFragment>()
        waitUntil("my property") { main.text(R.id.mpAddress) == "خیابان گلستان" }
        val uploads = stub.site.requests().filter { it.startsWith("POST /express/partner/api/my-property/upload 200") }
        // Four successful uploads are expected: the two photos left after the removal, plus the
        // video and the document. The removed photo must not be counted.
        assertEquals(4, uploads.size)
    }

    @Test
    fun editStartsFromTheCurrentPropertyAndAResubmitKeepsItsPhotos() {
        val main = ScreenKit.launch()
        main.logIn(stub.site)
        val photos = org.json.JSONArray()
        // Two photos are uploaded straight through PartnerApi. Their returned URLs become the
        // property's photo list.
        repeat(2) { photos.put(PartnerApi.postUpload("/express/partner/api/my-property/upload", file(".jpg"), "photo", "p.jpg", "image/png", main).getString("url")) }
        // The property is created through the API, not the form, so the edit screen must load its
        // values from the site.
        PartnerApi.postJson("/express/partner/api/my-property/submit", JSONObject().put("title", "خانهٔ باغ").put("city", "دماوند")
            .put("location", "خیابان گلستان").put("price", "2500000000").put("size", "120").put("lat", "35.7").put("photos", photos), main)
        main.openPath("/express/partner/my-property")
        main.screen<MyPropertiesFragment>()
        waitUntil("property") { main.text(R.id.mpAddress) == "خیابان گلستان" }
        main.click(R.id.mpEdit)
        main.screen<MyPropertyFormFragment>()
        waitUntil("current values") { main.text(R.id.mpFormTitle) == "خانهٔ باغ" }
        // The city was posted as raw text. It has to come back as the spinner's selected item.
        assertEquals("دماوند", main.findViewById<Spinner>(R.id.mpFormCity).selectedItem)
        assertEquals("35.7", main.text(R.id.mpFormLat))
        assertEquals(2, main.rows(R.id.mpFormPhotos).size)
        // The price is the only value changed. The photos, title and location must stay as they
        // were loaded.
        main.type(R.id.mpFormPrice, "2600000000")
        main.click(R.id.mpFormSubmit)
        main.screen<MyPropertiesFragment>()
        val p = PartnerApi.get("/express/partner/api/my-property/data", main).getJSONObject("property")
        // 2,600,000,000 is above the Int maximum of 2,147,483,647, so it is read with getLong.
        assertEquals(2600000000L, p.getLong("price"))
        // Comparing the JSON text checks the same two URLs in the same order. A resubmit that
        // dropped or reordered photos would fail here.
        assertEquals(photos.toString(), p.getJSONArray("photos").toString())
        assertEquals("خیابان گلستان", p.getString("address"))
    }

    @Test
    fun notesAddTwoNewestFirstDeleteOneAndEmptyIsNotSent() {
        val main = ScreenKit.launch()
        main.logIn(stub.site)
        // Navigates straight to the notes destination, without going through the profile links.
        main.findNavController().navigate(R.id.notesFragment)
        main.screen<NotesFragment>()
        ScreenKit.quiet(stub.site) // the screen's own first load has come back (a late one would redraw the list)
        main.click(R.id.notesAdd)
        // A click with an empty input must not send any POST to the notes endpoint. The request
        // log is checked for that prefix.
        assertFalse(stub.site.requests().any { it.startsWith("POST /express/partner/api/notes ") })
        main.type(R.id.notesInput, "اول")
        main.click(R.id.notesAdd)
        waitUntil("first") { main.rows(R.id.notesList).size == 1 }
        main.type(R.id.notesInput, "دوم")
        main.click(R.id.notesAdd)
        waitUntil("second") { main.rows(R.id.notesList).size == 2 }
        // The newest note is shown first, so the second note comes before the first one.
        assertEquals(listOf("دوم", "اول"), main.rowTexts(R.id.notesList, R.id.noteContent))
        // Deleting row 0 removes the newest note, so only the first note should remain.
        main.rows(R.id.notesList)[0].findViewById<View>(R.id.noteDelete).performClick()
        waitUntil("deleted") { main.rowTexts(R.id.notesList, R.id.noteContent) == listOf("اول") }
    }

    @Test
    fun notificationsUnreadDotsMarkOneMarkAllAndOpenALink() {
        val main = ScreenKit.launch()
        val phone = main.logIn(stub.site)
        // Two notifications are added for this phone: one links to the levels page, one has no
        // link.
        stub.site.notify(phone, "سطح تازه", "به سطح دوم رسیدید", "/express/partner/levels")
        stub.site.notify(phone, "یادآوری", "بازدید فردا", "")
        main.openNotifications()
        main.screen<NotificationsFragment>()
        // Each call reads the rows again and maps every row to whether its unread dot is visible.
        val dots = { main.rows(R.id.notificationsList).map { it.findViewById<View>(R.id.notificationUnreadDot).visibility == View.VISIBLE } }
        // The wait expects three rows although the test adds only two. The list for a new partner
        // is thus expected to hold one row already.
        waitUntil("list") { main.rows(R.id.notificationsList).size == 3 }
        assertEquals(listOf(true, true, true), dots())
        // Marking the top row read should clear only that row's dot.
        main.rows(R.id.notificationsList)[0].findViewById<View>(R.id.notificationMarkRead).performClick()
        waitUntil("one read") { dots() == listOf(false, true, true) }
        main.click(R.id.notificationsMarkAll)
        waitUntil("all read") { dots() == listOf(false, false, false) }
        // Row 1 has to be the notification linking to /express/partner/levels, since the page it
        // opens is checked to be "levels".
        main.rows(R.id.notificationsList)[1].performClick()
        val page = main.screen<NativePartnerFragment>()
        assertEquals("levels", page.page)
    }

    @Test
    fun routineStepToggledAndKeptProgressUpdatesMonthsMove() {
        val main = ScreenKit.launch()
        main.logIn(stub.site)
        main.openPath("/express/partner/routine")
        main.screen<RoutineFragment>()
        // The steps take their click listeners only once the routine data has loaded. Clicking
        // earlier would do nothing.
        waitUntil("steps") { main.findViewById<View>(R.id.step2).hasOnClickListeners() }
        val month = main.text(R.id.routineMonthLabel)
        main.click(R.id.step2)
        // After the one toggle the bar is expected to read 33.
        waitUntil("progress") { main.findViewById<android.widget.ProgressBar>(R.id.routineProgressBar).progress == 33 }
        assertTrue(main.findViewById<CheckBox>(R.id.step2).isChecked)
        // The site is read back to confirm the toggle was kept. Index 1, the second entry in the
        // steps array, corresponds to step2.
        val kept = PartnerApi.get("/express/partner/routine/data", main).getJSONArray("steps").getJSONObject(1)
        assertTrue(kept.getBoolean("done"))
        main.click(R.id.btnNextMonth)
        // Only a change of the month label is checked, not its value. Going back must restore the
        // exact earlier label.
        waitUntil("next month") { main.text(R.id.routineMonthLabel) != month }
        main.click(R.id.btnPrevMonth)
        waitUntil("back") { main.text(R.id.routineMonthLabel) == month }
    }

    @Test
    fun commissionsShowTotalsAndRows() {
        val main = ScreenKit.launch()
        val phone = main.logIn(stub.site)
        // The partner is approved first, which the deal steps below rely on.
        stub.site.approve(phone)
        // Registers a customer for a land code and then posts each step. A step "name:outcome"
        // posts to /requests/{id}/name with that outcome, and a step without a colon sends an
        // empty outcome.
        fun deal(code: String, vararg steps: String) {
            val id = PartnerApi.postJson("/express/partner/home/register-customer", JSONObject().put("customer_first_name", "علی")
                .put("customer_phone", "09350000000").put("land_code", code), main).getLong("request_id")
            for (s in steps) PartnerApi.postJson("/express/partner/requests/$id/${s.substringBefore(':')}",
                JSONObject().put("outcome", s.substringAfter(':', "")), main)
        }
        // This deal runs through to deal-close. The next deal stops at deal-confirm.
        deal("DL-1001", "complete", "visit-result:interested", "deal-confirm", "deal-close")
        deal("DL-1003", "complete", "visit-result:interested", "deal-confirm")
        main.openPath("/express/partner/commissions")
        main.screen<CommissionsFragment>()
        waitUntil("rows") { main.rows(R.id.commissionsList).size == 2 }
        // The totals must add up: 37,000,000 paid plus 95,000,000 pending gives 132,000,000 in
        // all. Each is formatted with PartnerFormat.toman, as the screen does.
        assertEquals(PartnerFormat.toman(132_000_000L), main.text(R.id.commissionsTotal))
        assertEquals(PartnerFormat.toman(37_000_000L), main.text(R.id.commissionsPaid))
        assertEquals(PartnerFormat.toman(95_000_000L), main.text(R.id.commissionsPending))
        // With rows present, the empty-state view must not be visible.
        assertNotEquals(View.VISIBLE, main.findViewById<View>(R.id.commissionsEmpty).visibility)
    }

    /**
     * Reaches the NavController through the nav host fragment, as ScreenKit.current does for the
     * current screen.
     */
    private fun MainActivity.findNavController() =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as androidx.navigation.fragment.NavHostFragment).navController
}
