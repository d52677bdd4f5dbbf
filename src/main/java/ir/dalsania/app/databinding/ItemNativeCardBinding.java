/*
 * Binds the native card layout, a LinearLayout root with body, kicker and title TextViews, and
 * exposes each as a final field. Callers use one of two inflate overloads or call bind on a view
 * they already have. bind checks the three children in a fixed order and reports the first one it
 * cannot find, so a successful return means all three references are set.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class ItemNativeCardBinding {
    private final LinearLayout rootView;

    @NonNull
    public final TextView nativeCardBody;

    @NonNull
    public final TextView nativeCardKicker;

    @NonNull
    public final TextView nativeCardTitle;

    private ItemNativeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView nativeCardBody,
            @NonNull TextView nativeCardKicker, @NonNull TextView nativeCardTitle) {
        this.rootView = rootView;
        this.nativeCardBody = nativeCardBody;
        this.nativeCardKicker = nativeCardKicker;
        this.nativeCardTitle = nativeCardTitle;
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ItemNativeCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater builds no layout params for the root, so the layout_
        // attributes on the layout's root element are dropped. A container that adds the view
        // later supplies default params instead.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNativeCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.item_native_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNativeCardBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run body, then kicker, then title. Each failure jumps past the return with id
        // set to the view just sought, so only the first missing view in that order is reported.
        missingId: {
            id = AppResources.id.nativeCardBody;
            TextView _nativeCardBody = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_nativeCardBody == null) {
                break missingId;
            }

            id = AppResources.id.nativeCardKicker;
            TextView _nativeCardKicker = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_nativeCardKicker == null) {
                break missingId;
            }

            id = AppResources.id.nativeCardTitle;
            TextView _nativeCardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_nativeCardTitle == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException if the layout's root is
            // any other type.
            return new ItemNativeCardBinding((LinearLayout) rootView, _nativeCardBody, _nativeCardKicker, _nativeCardTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
