/*
 * Points the BaseWebViewFragment base at the root path under PartnerApi.BASE.
 */
package ir.dalsania.app

class AboutFragment : BaseWebViewFragment() {
        override val targetUrl: String = "${PartnerApi.BASE}/"
        override val fragmentTag: String = "AboutFragment"
}
