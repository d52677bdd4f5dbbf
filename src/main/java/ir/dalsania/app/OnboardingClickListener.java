/*
 * A click listener for onboarding. Kind 0 calls onSkipClicked and any other kind onNextClicked,
 * passing the activity and the clicked view. Any kind other than 0 behaves as next.
 */
package ir.dalsania.app;

import android.view.View;

public final class OnboardingClickListener implements View.OnClickListener {
    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity onboardingActivity, int kind) {
        this.kind = kind;
        this.activity = onboardingActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                OnboardingActivity.onSkipClicked(this.activity, view);
                return;
            default:
                OnboardingActivity.onNextClicked(this.activity, view);
                return;
        }
    }
}
