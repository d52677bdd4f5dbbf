package ir.dalsania.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import site.SiteStub

/** Drives the app's screens as a user would, against the stand-in site. */
object ScreenKit {
    fun launch(intent: Intent = Intent()): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent.putExtra("from_onboarding", true)).setup().get()

    /** Runs the main looper until [cond] holds (network replies arrive on other threads). */
    fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Waits until the site has had no request for half a second (the start's own requests are done). */
    fun quiet(site: SiteStub) {
        var seen = -1
        while (seen != site.requests().size) {
            seen = site.requests().size
            repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        }
    }

    fun newPhone(): String = "0912" + (1_000_000..9_999_999).random()

    fun MainActivity.current(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    inline fun <reified T : Fragment> MainActivity.screen(): T {
        waitUntil(T::class.java.simpleName) { current() is T && current()?.view != null }
        return current() as T
    }

    fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun MainActivity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    fun MainActivity.click(id: Int) {
        check(findViewById<View>(id).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in through the two login screens, the phone typed as [typed], with the code the site issued to [phone]. */
    fun MainActivity.logIn(site: SiteStub, phone: String = newPhone(), typed: String = phone): String {
        openLogin()
        screen<LoginStep1Fragment>()
        type(R.id.loginStep1Phone, typed)
        click(R.id.loginStep1Submit)
        screen<LoginStep2Fragment>()
        type(R.id.loginStep2Code, site.lastOtp(phone))
        click(R.id.loginStep2Submit)
        waitUntil("login") { PartnerApi.hasSession() && current() !is LoginStep2Fragment }
        return phone
    }
}
