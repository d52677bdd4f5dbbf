/*
 * Web view screen that opens the partner login page under PartnerApi.BASE.
 */
package ir.dalsania.app

class LoginFragment : BaseWebViewFragment() {
    override val targetUrl = "${PartnerApi.BASE}/express/partner/login"
    override val fragmentTag = "LoginFragment"
}
