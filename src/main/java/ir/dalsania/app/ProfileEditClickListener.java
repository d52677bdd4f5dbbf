/*
 * A click listener for the profile edit screen: kind 0 save, 1 pick avatar, 2 cancel, and any
 * other value delete. Each handler takes the fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class ProfileEditClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileEditFragment fragment;

    public ProfileEditClickListener(ProfileEditFragment profileEditFragment, int kind) {
        this.kind = kind;
        this.fragment = profileEditFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProfileEditFragment.onSaveClick(this.fragment, view);
                return;
            case 1:
                ProfileEditFragment.onPickAvatarClick(this.fragment, view);
                return;
            case 2:
                ProfileEditFragment.onCancelClick(this.fragment, view);
                return;
            // An unlisted kind lands on the delete handler, so kinds must stay within 0 to 3.
            default:
                ProfileEditFragment.onDeleteClick(this.fragment, view);
                return;
        }
    }
}
