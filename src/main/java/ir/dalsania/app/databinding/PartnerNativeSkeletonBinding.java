/*
 * Wraps the partner native skeleton layout, whose root LinearLayout is the only view it exposes.
 * bind does no child lookups and just checks and casts the root.
 */
package ir.dalsania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class PartnerNativeSkeletonBinding {
    private final LinearLayout rootView;

    private PartnerNativeSkeletonBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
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
    public static PartnerNativeSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartnerNativeSkeletonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view joins parent only through the addView below, which runs when attachToParent is
        // true and needs parent to be non-null.
        View root = inflater.inflate(AppResources.layout.partner_native_skeleton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PartnerNativeSkeletonBinding bind(@NonNull View rootView) {
        // A null root would cast without error and leave the binding holding null, so it is
        // rejected here with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root type other than LinearLayout throws ClassCastException.
        return new PartnerNativeSkeletonBinding((LinearLayout) rootView);
    }
}
