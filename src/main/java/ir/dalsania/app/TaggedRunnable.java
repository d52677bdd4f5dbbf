package ir.dalsania.app;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Final-class replacement for {@code () -> ...} lambdas capturing a single controller ref and a selector branch. */
public final class TaggedRunnable implements Runnable {
    public final int caseIndex;
    /**
     * Must be the type its index casts to: one of the fragments, the activity, a () -> Unit block or a
     * WebView.
     */
    public final Object target;
    public TaggedRunnable(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }
    @Override
    public final void run() {
        // Indices 0 to 5 are fixed; every other value assumes target is a WebView.
        switch (caseIndex) {
            case 0 -> LoginStep2Fragment.rearmSmsRetriever((LoginStep2Fragment) target);
            case 1 -> MyPropertiesFragment.onDeferredOwnerForm((MyPropertiesFragment) target);
            case 2 -> NativePartnerFragment.openPartnerHomeClick((NativePartnerFragment) target);
            case 3 -> PreloaderActivity.continueLaunch((PreloaderActivity) target);
            case 4 -> RoutineFragment.refreshRoutine((RoutineFragment) target);
            case 5 -> DalsaniaSafe.runBlockOnMain((Function0<Unit>) target);
            default -> WebLoginOtpSmsHelper.evalUrlChangeHook((WebView) target);
        }
    }
}
