package ir.dalsania.app

import org.junit.rules.ExternalResource
import site.SiteStub

/**
 * Starts the stand-in site (stubs/site) once per test JVM on a free loopback port and points the app's origin
 * setting (dalsania.origin) at it. Use as `@get:Rule val site = SiteStubRule()`.
 */
class SiteStubRule : ExternalResource() {
    val site: SiteStub get() = shared

    override fun before() {
        System.setProperty("dalsania.origin", shared.origin())
    }

    /**
     * The app's requests and what they set off are done before the test ends: a reply left in flight would post to
     * the main thread while Robolectric sets up the next test, which runs it before there is an application.
     */
    override fun after() = ScreenKit.quiet(shared)

    companion object {
        // its key is the one the JVM already trusts (-Dsite.keystore, -Djavax.net.ssl.trustStore: see pom.xml)
        private val shared: SiteStub by lazy { SiteStub.start(0, null) }
    }
}
