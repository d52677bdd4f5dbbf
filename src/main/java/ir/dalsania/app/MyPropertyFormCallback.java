/*
 * Delivers Activity Result outcomes to the property form fragment. It casts the untyped result
 * according to the index before calling the matching static picker handler.
 */
package ir.dalsania.app;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import java.util.List;

/** Final-class replacement for an Activity Result callback lambda capturing a fragment. */
public final class MyPropertyFormCallback implements ActivityResultCallback {
    /**
     * Indices 0 to 2 expect a single Uri and every other index a List. The launcher registered
     * with each index must produce that type, or a non-null result makes the cast throw
     * ClassCastException.
     */
    public final int caseIndex;
    public final MyPropertyFormFragment fragment;
    public MyPropertyFormCallback(MyPropertyFormFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final void onActivityResult(Object result) {
        switch (caseIndex) {
            case 0 -> MyPropertyFormFragment.onVideoPicked(fragment, (Uri) result);
            case 1 -> MyPropertyFormFragment.onDoc1Picked(fragment, (Uri) result);
            case 2 -> MyPropertyFormFragment.onDoc2Picked(fragment, (Uri) result);
            default -> MyPropertyFormFragment.onPhotosPicked(fragment, (List) result);
        }
    }
}
