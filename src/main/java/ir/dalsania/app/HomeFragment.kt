/*
 * Web view screen that opens the partner site's root page.
 */
package ir.dalsania.app

class HomeFragment : BaseWebViewFragment() {
    override val targetUrl = "${PartnerApi.BASE}/"
    override val fragmentTag = "HomeFragment"
}
