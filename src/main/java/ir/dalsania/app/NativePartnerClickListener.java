/*
 * A click listener that calls openListingLandClick for kind 0 and openRequestLandClick for any
 * other kind. Each call gets the fragment, the stored tag and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class NativePartnerClickListener implements View.OnClickListener {
    public final int kind;
    public final NativePartnerFragment fragment;
    /**
     * Fixed at construction and passed unchanged to both handlers.
     */
    public final String tag;

    public NativePartnerClickListener(NativePartnerFragment fragment, String tag, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NativePartnerFragment.openListingLandClick(fragment, tag, view);
                return;
            default:
                NativePartnerFragment.openRequestLandClick(fragment, tag, view);
                return;
        }
    }
}
