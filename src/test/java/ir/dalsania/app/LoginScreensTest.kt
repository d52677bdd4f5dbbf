/*
 * Drives the two login screens under Robolectric through ScreenKit, against the site from
 * SiteStubRule. Each code is read from the site with lastOtp for the phone that asked for it. The
 * tests cover a deep link that survives login, the resend countdown, an SMS Retriever broadcast
 * that fills the code, and the error messages for bad input. They also cover phone normalisation
 * and a session the site refuses, which leads back to the login screen.
 */
package ir.dalsania.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ir.dalsania.app.ScreenKit.click
import ir.dalsania.app.ScreenKit.current
import ir.dalsania.app.ScreenKit.logIn
import ir.dalsania.app.ScreenKit.newPhone
import ir.dalsania.app.ScreenKit.screen
import ir.dalsania.app.ScreenKit.text
import ir.dalsania.app.ScreenKit.toast
import ir.dalsania.app.ScreenKit.type
import ir.dalsania.app.ScreenKit.waitUntil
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM trusts the stand-in's certificate; Conscrypt would not
class LoginScreensTest {
    /**
     * Each test gets its own rule. Through stub.site it reads issued codes and the request log.
     */
    @get:Rule val stub = SiteStubRule()

    companion object {
        /** The site (and the JVM's trust in it) must be up before the app builds its HTTP client. */
        @BeforeClass @JvmStatic fun startSite() { SiteStubRule().site }
    }

    @Test
    fun logInWithPhoneThenCodeOpensThePendingLink() {
        // A link that needs a login is kept while the user logs in.
        val main = ScreenKit.launch(Intent(Intent.ACTION_VIEW, Uri.parse("${PartnerApi.BASE}/express/partner/commissions")))
        main.screen<LoginStep1Fragment>()
        val phone = newPhone()
        // Persian digits are normalised to ASCII.
        main.type(R.id.loginStep1Phone, phone.map { '۰' + (it - '0') }.joinToString(""))
        main.click(R.id.loginStep1Submit)
        main.screen<LoginStep2Fragment>()
        // The label shows the phone in ASCII digits, which proves that the Persian input was
        // converted before it was used.
        assertTrue(main.text(R.id.loginStep2PhoneLabel).contains(phone))
        main.type(R.id.loginStep2Code, stub.site.lastOtp(phone))
        main.click(R.id.loginStep2Submit)
        main.screen<CommissionsFragment>()
        assertTrue(PartnerApi.hasSession())
        assertEquals(main.getString(R.string.login_success), toast())
        // The login screens have left the back stack.
        assertNotEquals(R.id.loginStep2Fragment, main.nav().previousBackStackEntry?.destination?.id)
    }

    @Test
    fun resendAfterTheCountdownAndAnSmsFillsTheCode() {
        val main = ScreenKit.launch()
        val phone = newPhone()
        main.openLogin()
        main.screen<LoginStep1Fragment>()
        main.type(R.id.loginStep1Phone, phone)
        main.click(R.id.loginStep1Submit)
        main.screen<LoginStep2Fragment>()
        val first = stub.site.lastOtp(phone)
        main.click(R.id.loginStep2Resend)
        assertEquals(main.getString(R.string.login_resend_wait), toast())
        // Before the countdown ends, resend only shows the wait toast. Idling the main looper by
        // 61 seconds lets the countdown finish, and the timer then shows the resend prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(main.getString(R.string.login_resend_prompt), main.text(R.id.loginStep2Timer))
        main.click(R.id.loginStep2Resend)
        // This resend goes to the site, so the test polls for the success toast instead of
        // checking it at once.
        waitUntil("resend") { toast() == main.getString(R.string.login_resend_ok) }
        val second = stub.site.lastOtp(phone)
        // A code different from the first shows that the resend made the site issue a new one.
        assertNotEquals(first, second)
        val app = RuntimeEnvironment.getApplication()
        // The test sends the SMS Retriever broadcast from the application itself, so the
        // application is granted SmsRetriever.SEND_PERMISSION first.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // The code sits inside other message text, so the app has to pick it out of the SMS body.
        // The session appearing below proves that it did.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> کد تایید شما: $second\nAbCdEfGhIjK"))
        waitUntil("login by SMS") { PartnerApi.hasSession() }
    }

    @Test
    fun badPhoneShortCodeAndWrongCodeShowTheirMessages() {
        val main = ScreenKit.launch()
        main.openLogin()
        main.screen<LoginStep1Fragment>()
        // Five digits are not a valid phone: an error must appear and the screen must stay on step
        // 1.
        main.type(R.id.loginStep1Phone, "12345")
        main.click(R.id.loginStep1Submit)
        waitUntil("phone error") { main.text(R.id.loginStep1Error).isNotBlank() }
        assertTrue(main.current() is LoginStep1Fragment)
        val phone = newPhone()
        main.type(R.id.loginStep1Phone, phone)
        main.click(R.id.loginStep1Submit)
        main.screen<LoginStep2Fragment>()
        main.type(R.id.loginStep2Code, "123")
        main.click(R.id.loginStep2Submit)
        // This is asserted without waiting, so the three-digit code is rejected on the screen
        // before any request is made.
        assertEquals(main.getString(R.string.login_otp_incomplete), main.text(R.id.loginStep2Error))
        val code = stub.site.lastOtp(phone)
        // Picks a five-digit code that is guaranteed to differ from the one the site issued.
        main.type(R.id.loginStep2Code, if (code == "11111") "22222" else "11111")
        main.click(R.id.loginStep2Submit)
        waitUntil("wrong code") { main.text(R.id.loginStep2Error) == main.getString(R.string.login_otp_wrong) }
        assertFalse(PartnerApi.hasSession())
    }

    @Test
    fun aPhoneInThePlus98FormGetsItsOwnCode() {
        val phone = newPhone()
        // The phone is typed in international form: "+98 " followed by the number without its
        // leading 0, so 0912… becomes +98 912….
        ScreenKit.launch().logIn(stub.site, phone, typed = "+98 " + phone.drop(1))
    }

    @Test
    fun phoneNumbersAreNormalised() {
        // Plain, Persian-digit, +98 with spaces, 0098 and bare ten-digit forms must all give the
        // same eleven-digit form starting with 09.
        for (raw in listOf("09121112233", "۰۹۱۲۱۱۱۲۲۳۳", "+98 912 111 2233", "00989121112233", "9121112233")) {
            assertEquals(raw, "09121112233", PartnerApi.normalizePhone(raw))
        }
    }

    @Test
    fun aSessionTheSiteRefusesOpensTheLogin() {
        val main = ScreenKit.launch()
        ScreenKit.quiet(stub.site)
        // The session cookie is one the site does not know, while markLoggedIn makes the app act
        // as logged in. Opening notifications must therefore meet a 401 and lead to login.
        CookieManager.getInstance().setCookie(PartnerApi.BASE, "dalsania_session=gone")
        PartnerApi.markLoggedIn()
        main.openNotifications()
        main.screen<LoginStep1Fragment>()
        assertTrue(stub.site.requests().contains("GET /express/partner/api/notifications 401"))
    }

    /**
     * Finds the NavController of the activity's nav host, so the test can inspect the back stack.
     */
    private fun MainActivity.nav() =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as androidx.navigation.fragment.NavHostFragment).navController
}
