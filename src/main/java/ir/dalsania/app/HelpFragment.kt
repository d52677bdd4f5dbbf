/*
 * Shows the help page under PartnerApi.BASE in a BaseWebViewFragment.
 */
package ir.dalsania.app

class HelpFragment : BaseWebViewFragment() {
    override val targetUrl: String = "${PartnerApi.BASE}/help"
    override val fragmentTag: String = "HelpFragment"
}
