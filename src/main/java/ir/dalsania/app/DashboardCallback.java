package ir.dalsania.app;

import android.net.Uri;

import result.ResultCallback;

import refresh.RefreshCallback;

/** Final-class replacement for Activity Result and pull-to-refresh callback lambdas capturing a fragment. */
public final class DashboardCallback implements RefreshCallback, ResultCallback {
    /**
     * Only onResult reads this; onRefreshRequested refreshes whatever the index.
     */
    public final int caseIndex;
    public final DashboardFragment fragment;
    public DashboardCallback(DashboardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public void onResult(Object result) {
        // There is no case 0, so index 0 takes the default and needs a Boolean. Cases 1 to 3 need
        // a Uri; a mismatched result throws ClassCastException.
        switch (caseIndex) {
            case 1 -> DashboardFragment.onGalleryPicked(fragment, (Uri) result);
            case 2 -> DashboardFragment.onVideoPicked(fragment, (Uri) result);
            case 3 -> DashboardFragment.onFilePicked(fragment, (Uri) result);
            case 4 -> DashboardFragment.onCameraPictureTaken(fragment, (Boolean) result);
            default -> DashboardFragment.onCameraPermissionResult(fragment, (Boolean) result);
        }
    }
    @Override
    public void onRefreshRequested() {
        DashboardFragment.onPullRefreshed(fragment);
    }
};
