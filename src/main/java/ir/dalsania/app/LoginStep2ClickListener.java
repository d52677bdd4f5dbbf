/*
 * Routes clicks on the second login screen. Index 0 verifies, 1 resends and any other value goes
 * back, each by calling a static LoginStep2Fragment handler with the captured fragment and the
 * clicked view.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a single fragment. */
public final class LoginStep2ClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final LoginStep2Fragment fragment;
    public LoginStep2ClickListener(LoginStep2Fragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> LoginStep2Fragment.onVerifyClick(fragment, v);
            case 1 -> LoginStep2Fragment.onResendClick(fragment, v);
            default -> LoginStep2Fragment.onBackClick(fragment, v);
        }
    }
}
