/*
 * Supplies a public-page address and tag to the inherited web-view fragment.
 */
package ir.dalsania.app

class SearchFragment : BaseWebViewFragment() {
    override val targetUrl: String = "${PartnerApi.BASE}/public"
    override val fragmentTag: String = "SearchFragment"
}
