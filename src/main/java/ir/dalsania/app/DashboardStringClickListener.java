/*
 * Passes a captured string and the clicked view to a dashboard fragment handler. Index 0 calls
 * onBubbleUrlClick and any other index calls onLandCardClick.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a fragment and a String. */
public final class DashboardStringClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final DashboardFragment fragment;
    /**
     * Fixed at construction, so each distinct text needs its own listener instance.
     */
    public final String text;
    public DashboardStringClickListener(DashboardFragment fragment, String text, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.text = text;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> DashboardFragment.onBubbleUrlClick(fragment, text, v);
            default -> DashboardFragment.onLandCardClick(fragment, text, v);
        }
    }
}
