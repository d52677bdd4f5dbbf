/*
 * Sends keyboard editor actions from text fields to the owning fragment's handler. It returns that
 * handler's boolean, which tells the framework whether the action was consumed.
 */
package ir.dalsania.app;

import android.view.KeyEvent;
import android.widget.TextView;

/** Final-class replacement for {@code (v, id, ev) -> ...} lambdas capturing a fragment. */
public final class FragmentEditorActionListener implements TextView.OnEditorActionListener {
    public final int caseIndex;
    /**
     * Typed as Fragment because three fragment classes share this listener. Index 0 needs a
     * DashboardFragment, 1 a LoginStep1Fragment and any other index a LoginStep2Fragment,
     * otherwise the cast throws.
     */
    public final androidx.fragment.app.Fragment host;
    public FragmentEditorActionListener(androidx.fragment.app.Fragment host, int caseIndex) {
        this.caseIndex = caseIndex;
        this.host = host;
    }
    @Override
    public final boolean onEditorAction(TextView v, int id, KeyEvent ev) {
        return switch (caseIndex) {
            case 0 -> DashboardFragment.onChatEditorAction((DashboardFragment) host, v, id, ev);
            case 1 -> LoginStep1Fragment.onPhoneEditorAction((LoginStep1Fragment) host, v, id, ev);
            default -> LoginStep2Fragment.onCodeEditorAction((LoginStep2Fragment) host, v, id, ev);
        };
    }
}
