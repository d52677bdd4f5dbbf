/*
 * Shows partner pages in a web view and intercepts links on the partner host so the app opens them
 * natively. targetUrl supplies the page from the fragment argument. consumeInternalUrl maps
 * recognised paths to MainActivity navigation, returning true when it takes a link over and false
 * otherwise.
 */
package ir.dalsania.app

import android.net.Uri
import java.util.regex.Pattern

class PartnerPageFragment : BaseWebViewFragment() {

    companion object {
        const val ARG_URL = "url"
    }

    override val fragmentTag = "PartnerPageFragment"

    override val targetUrl: String get() {
        val u = arguments?.getString(ARG_URL)?.trim().orEmpty()
        // A missing or blank argument falls back to the partner landing page.
        return if (u.isBlank()) "${PartnerApi.BASE}/express/partner/" else u
    }

    override fun consumeInternalUrl(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val host = (uri.authority?.substringAfterLast('@') ?: "").lowercase().removePrefix("www.")
        if (host != PartnerApi.HOST && !host.endsWith(".${PartnerApi.HOST}")) return false

        // Trailing slashes are removed so "/express/partner/" and "/express/partner" match alike;
        // an empty path becomes "/".
        val path = (uri.path ?: "/").trimEnd('/').ifBlank { "/" }
        // If the fragment is not attached to a MainActivity, matched links still return true but
        // nothing opens.
        val act = activity as? MainActivity

        when {
            path == "/express/partner/home" || path == "/express/partner" -> {
                val land = uri.getQueryParameter("land")
                if (!land.isNullOrBlank()) act?.openLand(land) else act?.openPartnerHome()
                return true
            }
            path.startsWith("/express/partner/lands/") -> {
                val ref = path.substringAfterLast('/')
                if (ref.isNotBlank()) act?.openLand(ref) else act?.openPartnerHome()
                return true
            }
            path.startsWith("/property/") -> {
                // The last segment is the land reference, e.g. "/property/abc" opens "abc".
                val ref = path.substringAfterLast('/')
                if (ref.isNotBlank()) act?.openLand(ref)
                return true
            }
            path.endsWith("/my-property") || path.endsWith("/my-properties") -> {
                // A link with register=1 is not consumed here.
                if (uri.getQueryParameter("register") == "1") return false
                act?.openPath("/express/partner/my-property")
                return true
            }
            // Matches a single segment under /express, e.g. "/express/foo" opens land "foo"; it
            // runs after the partner branches so those keep their own handling.
            Pattern.compile("^/express/[^/]+$").matcher(path).matches() && path != "/express/partner" -> {
                val slug = path.substringAfterLast('/')
                // "/express/Partner" differs from the excluded path only in case, so it is refused
                // here too.
                if (slug.isBlank() || slug.equals("partner", ignoreCase = true)) return false
                act?.openLand(slug)
                return true
            }
        }
        return false
    }
}
