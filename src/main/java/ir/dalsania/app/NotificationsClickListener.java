/*
 * A click listener for the notifications screen. Kind 0 runs the back handler and every other kind
 * the refresh handler, each receiving the fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class NotificationsClickListener implements View.OnClickListener {
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationsClickListener(NotificationsFragment notificationsFragment, int kind) {
        this.kind = kind;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NotificationsFragment.onNotificationsBackClick(this.fragment, view);
                return;
            default:
                NotificationsFragment.onNotificationsRefreshClick(this.fragment, view);
                return;
        }
    }
}
