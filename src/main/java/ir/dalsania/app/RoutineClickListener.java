/*
 * A click listener for the routine screen: kind 0 add, 1 item, 2 delete, and any other value back.
 * Each handler is called with the fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class RoutineClickListener implements View.OnClickListener {
    public final int kind;
    public final RoutineFragment fragment;

    public RoutineClickListener(RoutineFragment routineFragment, int kind) {
        this.kind = kind;
        this.fragment = routineFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RoutineFragment.onRoutineAddClick(this.fragment, view);
                return;
            case 1:
                RoutineFragment.onRoutineItemClick(this.fragment, view);
                return;
            case 2:
                RoutineFragment.onRoutineDeleteClick(this.fragment, view);
                return;
            // Kind 3 and every unlisted value go to the back handler.
            default:
                RoutineFragment.onRoutineBackClick(this.fragment, view);
                return;
        }
    }
}
