package ir.dalsania.app

class SearchFragment : BaseWebViewFragment() {
    /**
     * This fragment only overrides the page address and tag of BaseWebViewFragment.
     */
    override val targetUrl: String = "https://listings.example/public"
    override val fragmentTag: String = "SearchFragment"
}
