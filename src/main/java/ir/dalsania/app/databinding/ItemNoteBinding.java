/*
 * Binds the note item layout, a FrameLayout root with content, date and delete TextViews. Whether
 * reached from inflate or called directly, bind looks up each child by id in a fixed order and
 * throws on the first absent one, so callers can use the three fields without null checks.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class ItemNoteBinding {
    private final FrameLayout rootView;

    @NonNull
    public final TextView noteContent;

    @NonNull
    public final TextView noteDate;

    @NonNull
    public final TextView noteDelete;

    private ItemNoteBinding(@NonNull FrameLayout rootView, @NonNull TextView noteContent, @NonNull TextView noteDate,
            @NonNull TextView noteDelete) {
        this.rootView = rootView;
        this.noteContent = noteContent;
        this.noteDate = noteDate;
        this.noteDelete = noteDelete;
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. The next step adds the view to the parent,
        // and only when attachToParent is true.
        View root = inflater.inflate(AppResources.layout.item_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNoteBinding bind(@NonNull View rootView) {
        int id;
        // If content and date resolve but delete does not, the third check breaks out with id set
        // to the delete id, and getResourceName turns that into the name used in the message.
        missingId: {
            id = AppResources.id.noteContent;
            TextView _noteContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_noteContent == null) {
                break missingId;
            }

            id = AppResources.id.noteDate;
            TextView _noteDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_noteDate == null) {
                break missingId;
            }

            id = AppResources.id.noteDelete;
            TextView _noteDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_noteDelete == null) {
                break missingId;
            }

            // A root of any type other than FrameLayout throws ClassCastException at this cast.
            return new ItemNoteBinding((FrameLayout) rootView, _noteContent, _noteDate, _noteDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
