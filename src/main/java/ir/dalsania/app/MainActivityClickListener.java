/*
 * Dispatches clicks for the main activity's five tabs and for two MyPropertiesFragment actions,
 * with the handler picked from an index fixed at construction.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing the activity. */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final MainActivity activity;
    /**
     * Takes the index first and then the activity, the reverse of the fragment listeners, which
     * take the fragment first.
     */
    public MainActivityClickListener(int caseIndex, MainActivity activity) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> MainActivity.onMeTabClick(activity, v);
            case 1 -> MainActivity.onAdsTabClick(activity, v);
            case 2 -> MainActivity.onFavsTabClick(activity, v);
            case 3 -> MainActivity.onPostTabClick(activity, v);
            case 4 -> MainActivity.onChatTabClick(activity, v);
            // Index 5 and any value outside 0 to 4 call MyPropertiesFragment static methods, which
            // still receive the activity rather than a fragment.
            case 5 -> MyPropertiesFragment.onEditClick(activity, v);
            default -> MyPropertiesFragment.onPhotosClick(activity, v);
        }
    }
}
