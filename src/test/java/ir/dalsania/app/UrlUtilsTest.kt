/*
 * Checks the URL trust helpers in two ways. First the origin property is cleared, so the built-in
 * site host applies. Then the property points at a local origin. Whatever value the property had
 * is put back afterwards.
 */
package ir.dalsania.app

import org.junit.Assert.assertEquals
import org.junit.Test

/** The trust rule every bridge gate, cache write and the updater rest on. */
class UrlUtilsTest {

    @Test
    fun onlyHttpsOnTheSiteHostOrItsSubdomainsIsTrusted() {
        // The current origin is saved so the finally block can restore the value the test rule
        // set. Clearing it makes the helpers judge against their built-in host.
        val saved = System.getProperty("dalsania.origin")
        System.clearProperty("dalsania.origin")
        try {
            // Only https on the exact host or one of its subdomains passes, in any letter case.
            // Plain http, an explicit port, a look-alike host before or after the name, user-info
            // ahead of another host, relative paths, script URLs and a space in the host are all
            // refused.
            val cases = mapOf(
                "https://dalsania.ir/express/partner" to true,
                "https://WWW.Dalsania.ir/x" to true,
                "https://cdn.dalsania.ir/static/a.js" to true,
                "https://dalsania.ir" to true,
                "http://dalsania.ir/" to false,
                "https://dalsania.ir:8443/" to false,
                "https://dalsania.ir.evil.com/" to false,
                "https://xdalsania.ir/" to false,
                "https://dalsania.ir@evil.com/" to false,
                "/express/partner" to false,
                "javascript:alert(1)" to false,
                "https://dal sania.ir/" to false,
            )
            // The URL is passed as the assertion message, so a failure names the case that broke.
            for ((url, trusted) in cases) assertEquals(url, trusted, UrlUtils.isTrustedDalsaniaHttps(url))
            assertEquals(true, UrlUtils.isDalsaniaDomain("http://dalsania.ir/x"))
            // Only the host counts: the site name inside another host's query string is not
            // enough.
            assertEquals(false, UrlUtils.isDalsaniaDomain("https://google.com/?u=dalsania.ir"))
            assertEquals(true, UrlUtils.isSafePublicDownloadUrl("https://dalsania.ir/d/"))
            assertEquals(true, UrlUtils.isSafePublicDownloadUrl("https://dalsania.ir/uploads/apk/dalsania-2.0.apk"))
            assertEquals(true, UrlUtils.isSafePublicDownloadUrl("https://dalsania.ir/media/a.pdf"))
            assertEquals(false, UrlUtils.isSafePublicDownloadUrl("https://dalsania.ir/express/partner/api/notes"))
            assertEquals(false, UrlUtils.isSafePublicDownloadUrl("https://evil.com/x.apk"))
            // A site URL is accepted as an APK download only if it points at an APK file. A bare
            // /download path is refused.
            assertEquals(false, UrlUtils.isApkDownloadUrl("https://dalsania.ir/download"))
            // after login the app goes on to a page of the site only
            assertEquals(DalsaniaPartnerUrls.ENTRY, DalsaniaPartnerUrls.resolvePostLoginUrl("https://evil.com/express/partner/notes"))
            // A relative path is resolved against the site origin. A full URL on another host
            // falls back to the entry URL.
            assertEquals("https://dalsania.ir/express/partner/notes", DalsaniaPartnerUrls.resolvePostLoginUrl("/express/partner/notes"))
            // With a custom origin set, its port becomes part of the match, so the same host
            // without the port is refused.
            System.setProperty("dalsania.origin", "https://localhost:4443")
            assertEquals(true, UrlUtils.isTrustedDalsaniaHttps("https://localhost:4443/express/partner"))
            assertEquals(false, UrlUtils.isTrustedDalsaniaHttps("https://localhost/express/partner"))
        } finally {
            // The property is restored even if an assertion above failed, so later tests see the
            // origin the rule set.
            if (saved == null) System.clearProperty("dalsania.origin") else System.setProperty("dalsania.origin", saved)
        }
    }
}
