/*
 * Points the BaseWebViewFragment base at express/partner/ under PartnerApi.BASE.
 */
package ir.dalsania.app

class AddListingFragment : BaseWebViewFragment() {
	override val targetUrl: String = "${PartnerApi.BASE}/express/partner/"
	override val fragmentTag: String = "AddListingFragment"
}
