package ir.dalsania.app;

import android.view.View;

public final class PreloaderClickListener implements View.OnClickListener {
    public final int kind;
    public final Z1.a_2 context;

    public PreloaderClickListener(Z1.a_2 jvmSafeAction, int kind) {
        this.kind = kind;
        this.context = jvmSafeAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 runs a NativePartnerFragment action row. Any other value runs PreloaderActivity's
        // retry on the same held object.
        switch (this.kind) {
            case 0:
                NativePartnerFragment.runActionRowClick(this.context, view);
                return;
            default:
                PreloaderActivity.onRetryClick(this.context, view);
                return;
        }
    }
}
