package ir.dalsania.app;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Final-class replacement for click lambdas capturing a controller ref plus extras and a selector branch. */
public final class MultiArgClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final Object target;
    /**
     * Its type depends on the index: a MediaSlot, a String or a () -> Unit action, or for case 4 the
     * fragment itself.
     */
    public final Object extra;
    public MultiArgClickListener(Object target, int caseIndex, Object extra) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.extra = extra;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> MyPropertyFormFragment.onPhotoRemoveClick((MyPropertyFormFragment) target, (MyPropertyFormFragment.MediaSlot) extra, v);
            case 1 -> LandDetailFragment.toggleFavorite((LandDetailFragment) target, (String) extra, v);
            case 2 -> NotificationsFragment.onNotificationClick((NotificationsFragment) target, (String) extra, v);
            case 3 -> PreloaderActivity.onRetryClick((PreloaderActivity) target, (Function0<Unit>) extra, v);
            // The roles are swapped here: target carries the String and extra the ProfileFragment.
            case 4 -> ProfileFragment.onProfileItemClick((String) target, (ProfileFragment) extra, v);
            default -> DalsaniaOfflineUi.handleRetryClick((DalsaniaOfflineUi) target, (Function0<Unit>) extra, v);
        }
    }
}
