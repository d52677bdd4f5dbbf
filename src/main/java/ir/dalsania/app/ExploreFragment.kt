/*
 * Shows the partner explore page from PartnerApi.BASE in a BaseWebViewFragment.
 */
package ir.dalsania.app

class ExploreFragment : BaseWebViewFragment() {
    override val targetUrl: String = "${PartnerApi.BASE}/express/partner/explore"
    override val fragmentTag: String = "ExploreFragment"
}
