/*
 * Routes clicks on the first login screen to its fragment. Index 0 runs the submit handler and any
 * other index the back handler; both static methods receive the fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a single fragment. */
public final class LoginStep1ClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final LoginStep1Fragment fragment;
    public LoginStep1ClickListener(LoginStep1Fragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> LoginStep1Fragment.onSubmitClick(fragment, v);
            default -> LoginStep1Fragment.onBackClick(fragment, v);
        }
    }
}
