package ir.dalsania.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import site.SiteStub
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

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

    /**
     * Holds the app's requests: each new connection waits at a local proxy until the returned release runs,
     * then goes on to the site. Open connections are dropped first, so every request takes the proxy.
     */
    fun hold(site: SiteStub): () -> Unit {
        val gate = CountDownLatch(1)
        val proxy = ServerSocket(0)
        thread(isDaemon = true) {
            while (true) {
                val client = runCatching { proxy.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    val from = client.getInputStream()
                    var tail = 0 // the CONNECT request ends with an empty line
                    while (tail != 0x0d0a0d0a) tail = (tail shl 8) or from.read().also { if (it < 0) return@thread }
                    gate.await()
                    val up = Socket("127.0.0.1", site.port())
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                    thread(isDaemon = true) { runCatching { up.getInputStream().copyTo(client.getOutputStream()) }; client.close() }
                    runCatching { from.copyTo(up.getOutputStream()) }
                    up.close()
                }
            }
        }
        proxyAll(proxy.localPort)
        return {
            noProxy()
            gate.countDown()
            proxy.close()
        }
    }

    /** Every new connection of the JVM goes through the local proxy at [port]; open connections are dropped first. */
    fun proxyAll(port: Int) {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", port.toString())
        System.setProperty("http.nonProxyHosts", "")
        (PartnerApi::class.java.getDeclaredField("client").apply { isAccessible = true }.get(PartnerApi) as OkHttpClient)
            .connectionPool.evictAll()
    }

    fun noProxy() = listOf("https.proxyHost", "https.proxyPort", "http.nonProxyHosts").forEach { System.clearProperty(it) }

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
