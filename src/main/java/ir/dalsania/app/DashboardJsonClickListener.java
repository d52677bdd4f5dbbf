/*
 * Handles clicks on ad entries by passing the captured JSON object and the clicked view to a
 * DashboardFragment handler. Index 0 goes to the ad card handler and any other index to the
 * all-ads list item handler.
 */
package ir.dalsania.app;

import android.view.View;

import org.json.JSONObject;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a fragment and a JSONObject. */
public final class DashboardJsonClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final DashboardFragment fragment;
    public final JSONObject json;
    public DashboardJsonClickListener(DashboardFragment fragment, JSONObject json, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.json = json;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> DashboardFragment.onAdCardClick(fragment, json, v);
            default -> DashboardFragment.onAdsAllItemClick(fragment, json, v);
        }
    }
}
