/*
 * Handles two clicks on the properties list screen. Index 0 calls the fragment's back handler and
 * any other index calls the owner form handler, each with the captured fragment and the clicked
 * view.
 */
package ir.dalsania.app;

import android.view.View;

/** Final-class replacement for {@code (v) -> ...} lambdas capturing a single fragment. */
public final class MyPropertiesClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final MyPropertiesFragment fragment;
    public MyPropertiesClickListener(MyPropertiesFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0 -> MyPropertiesFragment.onBackClick(fragment, v);
            default -> MyPropertiesFragment.onOwnerFormClick(fragment, v);
        }
    }
}
