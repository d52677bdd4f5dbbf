/*
 * Wraps the dark spinner item layout, whose root is itself a TextView. No children are looked up,
 * so binding amounts to checking and casting the root.
 */
package ir.dalsania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class ItemSpinnerDarkBinding {
    private final TextView rootView;

    private ItemSpinnerDarkBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public TextView getRootView() {
        return rootView;
    }

    @NonNull
    public static ItemSpinnerDarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerDarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is attached to parent only when attachToParent is true, and then parent must be
        // non-null.
        View root = inflater.inflate(AppResources.layout.item_spinner_dark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerDarkBinding bind(@NonNull View rootView) {
        // Casting null would succeed and produce a binding with a null root, so null is rejected
        // here with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a TextView.
        return new ItemSpinnerDarkBinding((TextView) rootView);
    }
}
