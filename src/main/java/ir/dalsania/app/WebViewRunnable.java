/*
 * A Runnable for the base WebView fragment. Kind 0 calls onRetryClick, 1 reloadPage, and any other
 * value onConnectivityLost, each with the stored fragment.
 */
package ir.dalsania.app;

public final class WebViewRunnable implements Runnable {
    public final int kind;
    public final BaseWebViewFragment fragment;

    public WebViewRunnable(BaseWebViewFragment baseWebViewFragment, int kind) {
        this.kind = kind;
        this.fragment = baseWebViewFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseWebViewFragment.onRetryClick(this.fragment);
                return;
            case 1:
                BaseWebViewFragment.reloadPage(this.fragment);
                return;
            default:
                BaseWebViewFragment.onConnectivityLost(this.fragment);
                return;
        }
    }
}
