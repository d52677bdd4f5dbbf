/*
 * Binds the onboarding page layout, a LinearLayout root holding body and title TextViews, an icon
 * ImageView and a plain View behind the icon. Both inflate overloads load the layout and pass its
 * root to bind. bind fetches the four children by id and throws a NullPointerException naming the
 * first one absent, so the fields are never null on a returned instance.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class ItemOnboardingPageBinding {
    private final LinearLayout rootView;

    @NonNull
    public final TextView onboardBody;

    @NonNull
    public final ImageView onboardIcon;

    /**
     * Only a View is required here, so the background element may be any view type in the layout.
     */
    @NonNull
    public final View onboardIconBg;

    @NonNull
    public final TextView onboardTitle;

    private ItemOnboardingPageBinding(@NonNull LinearLayout rootView, @NonNull TextView onboardBody,
            @NonNull ImageView onboardIcon, @NonNull View onboardIconBg, @NonNull TextView onboardTitle) {
        this.rootView = rootView;
        this.onboardBody = onboardBody;
        this.onboardIcon = onboardIcon;
        this.onboardIconBg = onboardIconBg;
        this.onboardTitle = onboardTitle;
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
    public static ItemOnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOnboardingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater receives the parent for layout params but never attaches the view. The
        // addView below does that when asked, and it needs parent to be non-null.
        View root = inflater.inflate(AppResources.layout.item_onboarding_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOnboardingPageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup overwrites id first, so after a break the error path reports exactly the
        // view that was missing. A layout lacking only the title would produce a message naming
        // the title id.
        missingId: {
            id = AppResources.id.onboardBody;
            TextView _onboardBody = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_onboardBody == null) {
                break missingId;
            }

            id = AppResources.id.onboardIcon;
            ImageView _onboardIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (_onboardIcon == null) {
                break missingId;
            }

            id = AppResources.id.onboardIconBg;
            // No cast is applied, matching the plain View field.
            View _onboardIconBg = ViewBindings.findChildViewById(rootView, id);
            if (_onboardIconBg == null) {
                break missingId;
            }

            id = AppResources.id.onboardTitle;
            TextView _onboardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_onboardTitle == null) {
                break missingId;
            }

            // Root types other than LinearLayout fail this cast with ClassCastException.
            return new ItemOnboardingPageBinding((LinearLayout) rootView, _onboardBody, _onboardIcon, _onboardIconBg,
                    _onboardTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
