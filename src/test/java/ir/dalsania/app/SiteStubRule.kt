package ir.dalsania.app

import org.junit.rules.ExternalResource
import site.SiteStub
import java.nio.file.Files

/**
 * Starts the stand-in site (stubs/site) once per test JVM on a free loopback port, makes the JVM trust its
 * certificate and points the app's origin setting (dalsania.origin) at it. Use as `@get:Rule val site = SiteStubRule()`.
 */
class SiteStubRule : ExternalResource() {
    val site: SiteStub get() = shared

    override fun before() {
        System.setProperty("dalsania.origin", shared.origin())
    }

    companion object {
        private val shared: SiteStub by lazy {
            val trust = Files.createTempFile("site-stub", ".jks").also { it.toFile().deleteOnExit() }
            SiteStub.start(0, trust).also {
                // read once, when the first TLS connection is made: set before any
                System.setProperty("javax.net.ssl.trustStore", trust.toString())
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            }
        }
    }
}
