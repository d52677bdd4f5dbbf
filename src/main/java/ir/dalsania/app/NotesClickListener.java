/*
 * A click listener for the notes screen. Kind 0 calls the add handler and any other kind the back
 * handler, each with the fragment and the clicked view.
 */
package ir.dalsania.app;

import android.view.View;

public final class NotesClickListener implements View.OnClickListener {
    public final int kind;
    public final NotesFragment fragment;

    public NotesClickListener(NotesFragment notesFragment, int kind) {
        this.kind = kind;
        this.fragment = notesFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NotesFragment.onNotesAddClick(this.fragment, view);
                return;
            default:
                NotesFragment.onNotesBackClick(this.fragment, view);
                return;
        }
    }
}
