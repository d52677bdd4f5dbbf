/*
 * A click listener shared by the partner and dashboard screens. Kinds 0 and 1 send the
 * NativePartnerFragment, the tag and a JSONObject payload to the training-step or post-request
 * handler. Any other kind calls the dashboard hero-prompt handler with a String payload.
 */
package ir.dalsania.app;

import android.view.View;

import org.json.JSONObject;

import androidx.fragment.app.Fragment;

public final class PartnerActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;
    public final String tag;
    public final Object payload;

    public PartnerActionClickListener(String tag, DashboardFragment fragment, String act) {
        // Fixes kind at 2, so the String payload always reaches the default branch.
        kind = 2;
        this.tag = tag;
        this.fragment = fragment;
        payload = act;
    }

    /**
     * Callers must pass kind 0 or 1, because the default branch casts fragment to
     * DashboardFragment and payload to String.
     */
    public PartnerActionClickListener(NativePartnerFragment fragment, String tag, JSONObject payload, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NativePartnerFragment.selectTrainingStepClick((NativePartnerFragment) fragment, tag, (JSONObject) payload, view);
                return;
            case 1:
                NativePartnerFragment.postRequestClick((NativePartnerFragment) fragment, tag, (JSONObject) payload, view);
                return;
            default:
                DashboardFragment.onHeroPromptClick(tag, (DashboardFragment) fragment, (String) payload, view);
                return;
        }
    }
}
