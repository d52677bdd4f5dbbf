/*
 * A click listener for the profile screen, whose kind picks the handler: 0 edit profile, 1 logout,
 * 2 my properties, 3 notes, 4 notifications, and any other value routine. Each handler gets the
 * fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment profileFragment, int kind) {
        this.kind = kind;
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProfileFragment.onEditProfileClick(this.fragment, view);
                return;
            case 1:
                ProfileFragment.onLogoutClick(this.fragment, view);
                return;
            case 2:
                ProfileFragment.onMyPropertiesClick(this.fragment, view);
                return;
            case 3:
                ProfileFragment.onNotesClick(this.fragment, view);
                return;
            case 4:
                ProfileFragment.onNotificationsClick(this.fragment, view);
                return;
            // Kind 5 and any out-of-range value open the routine handler.
            default:
                ProfileFragment.onRoutineClick(this.fragment, view);
                return;
        }
    }
}
