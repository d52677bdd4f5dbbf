/*
 * A click listener wrapping a no-argument action. Kind 0 passes the action to the partner
 * fragment's action-row handler and any other kind to the preloader's retry handler, together with
 * the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PreloaderClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0<Unit> action;

    public PreloaderClickListener(Function0<Unit> action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NativePartnerFragment.runActionRowClick(this.action, view);
                return;
            default:
                PreloaderActivity.onRetryClick(this.action, view);
                return;
        }
    }
}
