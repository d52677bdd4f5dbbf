/*
 * A click listener bound to a NativePartnerFragment, whose kind selects the action: 0 apply
 * search, 1 go back, 2 submit application, 3 copy invite, and any other value share invite. Each
 * handler receives the fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class NativePartnerActionClickListener implements View.OnClickListener {
    public final int kind;
    public final NativePartnerFragment fragment;

    public NativePartnerActionClickListener(NativePartnerFragment nativePartnerFragment, int kind) {
        this.kind = kind;
        this.fragment = nativePartnerFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NativePartnerFragment.applySearchClick(this.fragment, view);
                return;
            case 1:
                NativePartnerFragment.goBackClick(this.fragment, view);
                return;
            case 2:
                NativePartnerFragment.submitApplyClick(this.fragment, view);
                return;
            case 3:
                NativePartnerFragment.copyInviteClick(this.fragment, view);
                return;
            // An unknown kind shares the invite rather than doing nothing.
            default:
                NativePartnerFragment.shareInviteClick(this.fragment, view);
                return;
        }
    }
}
