package ir.dalsania.app

/**
 * Fixed target URL; no path or query from an incoming link is applied here.
 */
class ExploreFragment : BaseWebViewFragment() {
    override val targetUrl: String = "https://dalsania.ir/express/partner/explore"
    override val fragmentTag: String = "ExploreFragment"
}
