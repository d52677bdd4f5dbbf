/*
 * Dispatches view clicks to one of eighteen static DashboardFragment handlers, chosen by an index
 * fixed when the listener is built. This lets one class serve the customer form, drawer,
 * attachment panel, ads and levels views.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a single fragment. */
public final class DashboardClickListener implements View.OnClickListener {
    /**
     * Values 0 to 16 select specific handlers. Any other value, negatives included, falls through
     * to the customer backdrop handler instead of throwing, so a wrong index produces a backdrop
     * click.
     */
    public final int caseIndex;
    /**
     * Held strongly, so the fragment stays reachable for as long as a view keeps this listener.
     */
    public final DashboardFragment fragment;
    public DashboardClickListener(DashboardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // The clicked view is forwarded unchanged as the handler's second argument.
        switch (caseIndex) {
            case 0 -> DashboardFragment.onCustomerSubmitClick(fragment, v);
            case 1 -> DashboardFragment.onDrawerHomeClick(fragment, v);
            case 2 -> DashboardFragment.onDrawerCloseClick(fragment, v);
            case 3 -> DashboardFragment.onAttachToggleClick(fragment, v);
            case 4 -> DashboardFragment.onAttachScrimClick(fragment, v);
            case 5 -> DashboardFragment.onAttachGalleryClick(fragment, v);
            case 6 -> DashboardFragment.onAttachCameraClick(fragment, v);
            case 7 -> DashboardFragment.onAttachVideoClick(fragment, v);
            case 8 -> DashboardFragment.onAttachFileClick(fragment, v);
            case 9 -> DashboardFragment.onAttachRemoveClick(fragment, v);
            case 10 -> DashboardFragment.onMenuClick(fragment, v);
            case 11 -> DashboardFragment.onHeroClick(fragment, v);
            case 12 -> DashboardFragment.onAdsAllButtonClick(fragment, v);
            case 13 -> DashboardFragment.onLevelsClick(fragment, v);
            case 14 -> DashboardFragment.onAdsAllCloseClick(fragment, v);
            case 15 -> DashboardFragment.onAdsAllBackdropClick(fragment, v);
            case 16 -> DashboardFragment.onCustomerCloseClick(fragment, v);
            default -> DashboardFragment.onCustomerBackdropClick(fragment, v);
        }
    }
}
