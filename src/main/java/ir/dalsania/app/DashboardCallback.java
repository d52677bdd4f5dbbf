/*
 * Routes Activity Result outcomes and swipe-to-refresh events to static handlers on a dashboard
 * fragment, with the handler chosen by an index fixed at construction.
 */
package ir.dalsania.app;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Final-class replacement for Activity Result and pull-to-refresh callback lambdas capturing a fragment. */
public final class DashboardCallback implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Object> {
    /**
     * Only onActivityResult reads this; onRefresh refreshes whatever the index.
     */
    public final int caseIndex;
    public final DashboardFragment fragment;
    public DashboardCallback(DashboardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public void onActivityResult(Object result) {
        // Indices 1 to 3 expect a Uri result and 4 a Boolean. Every other index, 0 included, goes
        // to the camera permission handler. A non-null result of another type makes the cast throw
        // ClassCastException.
        switch (caseIndex) {
            case 1 -> DashboardFragment.onGalleryPicked(fragment, (Uri) result);
            case 2 -> DashboardFragment.onVideoPicked(fragment, (Uri) result);
            case 3 -> DashboardFragment.onFilePicked(fragment, (Uri) result);
            case 4 -> DashboardFragment.onCameraPictureTaken(fragment, (Boolean) result);
            default -> DashboardFragment.onCameraPermissionResult(fragment, (Boolean) result);
        }
    }
    @Override
    public void onRefresh() {
        DashboardFragment.onPullRefreshed(fragment);
    }
}
