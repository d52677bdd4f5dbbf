/*
 * Wraps the dark spinner dropdown item layout. Its root is a single TextView, so bind performs no
 * child lookups and only checks and casts the root.
 */
package ir.dalsania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class ItemSpinnerDropdownDarkBinding {
    private final TextView rootView;

    private ItemSpinnerDropdownDarkBinding(@NonNull TextView rootView) {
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
    public static ItemSpinnerDropdownDarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerDropdownDarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params to the inflater. Adding the view to the parent is left
        // to addView, which requires a non-null parent.
        View root = inflater.inflate(AppResources.layout.item_spinner_dropdown_dark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerDropdownDarkBinding bind(@NonNull View rootView) {
        // Without this check, a null root would pass the cast and be stored, so it fails fast with
        // a NullPointerException carrying the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException here.
        return new ItemSpinnerDropdownDarkBinding((TextView) rootView);
    }
}
