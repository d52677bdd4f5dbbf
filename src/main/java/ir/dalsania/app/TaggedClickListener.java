/*
 * Shares one click listener class across three unrelated controllers by casting the untyped target
 * according to the index: a CommissionsFragment for 0, a LandDetailFragment for 1 and an
 * ItemNativeCardBinding for any other index.
 */
package ir.dalsania.app;

import android.view.View;

import ir.dalsania.app.databinding.ItemNativeCardBinding;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing controller refs and a selector branch. */
public final class TaggedClickListener implements View.OnClickListener {
    public final int caseIndex;
    /**
     * Must match the type its index casts to, or onClick throws ClassCastException.
     */
    public final Object target;
    public TaggedClickListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> CommissionsFragment.onBackClick((CommissionsFragment) target, v);
            case 1 -> LandDetailFragment.goBack((LandDetailFragment) target, v);
            default -> NativePartnerFragment.toggleCardBodyClick((ItemNativeCardBinding) target, v);
        }
    }
}
