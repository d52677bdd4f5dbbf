/*
 * Checks DeepLinkRouter.resolve against a table of links, each built on PartnerApi.BASE. Every
 * case asserts the destination type, whether a login is needed and the property id. The URL is
 * passed as the assertion message, so a failing case names its link.
 */
package ir.dalsania.app

import ir.dalsania.app.DeepLinkRouter.DestinationType.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The router's rules: host allow-list, path table, login need, ids. */
class DeepLinkRouterTest {
    private val site = PartnerApi.BASE

    @Test
    fun routesTheSitesPathsAndFallsBackForOthers() {
        // Defaults to no login and no id, so each case states only the fields that differ from
        // those.
        fun check(url: String?, type: DeepLinkRouter.DestinationType, auth: Boolean = false, id: String? = null) {
            val r = DeepLinkRouter.resolve(url)
            assertEquals(url, type, r.type)
            assertEquals(url, auth, r.requiresAuth)
            assertEquals(url, id, r.propertyId)
        }
        check("$site/property/42", PROPERTY_DETAIL, id = "42")
        check("$site/express/partner/lands/7/", PROPERTY_DETAIL, id = "7")
        // The id can come from the land query parameter as well as from a path segment.
        check("$site/express/partner/home?land=9", PROPERTY_DETAIL, id = "9")
        check("$site/express/AB12", EXPRESS_PUBLIC, id = "AB12")
        check("$site/express/partner/", PARTNER_HOME)
        check("$site/profile/x", PROFILE, auth = true)
        check("$site/express/partner/commissions", PARTNER_COMMISSIONS, auth = true)
        check("$site/express/partner/routine", PARTNER_ROUTINE, auth = true)
        check("$site/express/partner/my-properties", PARTNER_LANDS, auth = true)
        check("$site/express/partner/notifications", PARTNER_NOTIFICATIONS, auth = true)
        check("$site/express/partner/login", PARTNER_LOGIN)
        check("$site/express/partner/invite", PARTNER_WEB, auth = true)
        check("$site/express/partner/training", PARTNER_WEB)
        check("$site/search", SEARCH)
        check("$site/", PUBLIC_HOME)
        // A path ending in .apk resolves to a download even under /property/, rather than to a
        // property with id "x.apk".
        check("$site/property/x.apk", APK_DOWNLOAD)
        check("$site/d", APK_DOWNLOAD)
        // off-host, look-alike and unmatched links fall back to partner home
        check("https://evil.example/property/42", UNKNOWN_FALLBACK)
        // A host that merely ends with the site's host, here with an "x" in front, must not match;
        // only the whole host counts.
        check("https://x${PartnerApi.HOST}/property/42", UNKNOWN_FALLBACK)
        // Path matching is case-sensitive: /Profile does not reach PROFILE.
        check("$site/Profile", UNKNOWN_FALLBACK)
        check("not a url ::", UNKNOWN_FALLBACK)
        check(null, UNKNOWN_FALLBACK)
    }
}
