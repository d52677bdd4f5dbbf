/*
 * Dispatches clicks on the property form screen to static MyPropertyFormFragment handlers for
 * navigation, media and document pickers, map editing and form submission. The handler is chosen
 * by the index fixed at construction.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a single fragment. */
public final class MyPropertyFormClickListener implements View.OnClickListener {
    /**
     * Values 0 to 7 pick explicit handlers. Any other value, negatives included, reaches the
     * submit handler, so a wrong index leads to a submission rather than an error.
     */
    public final int caseIndex;
    public final MyPropertyFormFragment fragment;
    public MyPropertyFormClickListener(MyPropertyFormFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> MyPropertyFormFragment.onBackClick(fragment, v);
            case 1 -> MyPropertyFormFragment.onPhotosClick(fragment, v);
            case 2 -> MyPropertyFormFragment.onVideoActionClick(fragment, v);
            case 3 -> MyPropertyFormFragment.onDoc1ActionClick(fragment, v);
            case 4 -> MyPropertyFormFragment.onDoc2ActionClick(fragment, v);
            case 5 -> MyPropertyFormFragment.onToggleMapClick(fragment, v);
            case 6 -> MyPropertyFormFragment.onClearMapClick(fragment, v);
            case 7 -> MyPropertyFormFragment.onConfirmMapClick(fragment, v);
            default -> MyPropertyFormFragment.onSubmitClick(fragment, v);
        }
    }
}
