/*
 * Forwards view-tree scroll-change notifications to a dashboard fragment. Index 0 calls
 * onAdsScrolled and any other index calls onAdsAllScrolled. The callback carries no scroll
 * position, so each handler must read it from its own views.
 */
package ir.dalsania.app;

import android.view.ViewTreeObserver;

/** Final-class replacement for {@code () -> ...} lambdas capturing a single fragment. */
public final class DashboardScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int caseIndex;
    public final DashboardFragment fragment;
    public DashboardScrollListener(DashboardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onScrollChanged() {
        switch (caseIndex) {
            case 0 -> DashboardFragment.onAdsScrolled(fragment);
            default -> DashboardFragment.onAdsAllScrolled(fragment);
        }
    }
}
