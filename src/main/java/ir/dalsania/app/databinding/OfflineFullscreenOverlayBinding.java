/*
 * Binds the full-screen offline overlay layout: a FrameLayout root that also serves as the offline
 * container, plus message and last-saved TextViews, a tap-area LinearLayout, a retry
 * AppCompatButton and a retry ProgressBar. inflate loads the layout and optionally attaches it
 * before calling bind. bind casts the root, looks up the five children in order and throws naming
 * the first missing one, so every field is set on any returned instance.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import ir.dalsania.app.AppResources;

public final class OfflineFullscreenOverlayBinding {
    private final FrameLayout rootView;

    /**
     * Holds the same object as rootView, so getRootView and this field are interchangeable; no
     * child lookup fills it.
     */
    @NonNull
    public final FrameLayout offlineContainer;

    @NonNull
    public final TextView offlineLastSaved;

    @NonNull
    public final TextView offlineMessage;

    @NonNull
    public final LinearLayout offlineTapArea;

    @NonNull
    public final AppCompatButton retryButton;

    @NonNull
    public final ProgressBar retryProgress;

    private OfflineFullscreenOverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout offlineContainer,
            @NonNull TextView offlineLastSaved, @NonNull TextView offlineMessage,
            @NonNull LinearLayout offlineTapArea, @NonNull AppCompatButton retryButton,
            @NonNull ProgressBar retryProgress) {
        this.rootView = rootView;
        this.offlineContainer = offlineContainer;
        this.offlineLastSaved = offlineLastSaved;
        this.offlineMessage = offlineMessage;
        this.offlineTapArea = offlineTapArea;
        this.retryButton = retryButton;
        this.retryProgress = retryProgress;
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
    public static OfflineFullscreenOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns an unattached overlay whose root lacks inflater-built layout params, so the
        // caller must add it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OfflineFullscreenOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given to the inflater only for layout params. addView attaches the view
        // afterwards when attachToParent is true, and it needs a non-null parent.
        View root = inflater.inflate(AppResources.layout.offline_fullscreen_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OfflineFullscreenOverlayBinding bind(@NonNull View rootView) {
        // The root layout doubles as the offline container
        FrameLayout offlineContainer = (FrameLayout) rootView;
        // The root cast above runs before any lookup, so a root of the wrong type fails with
        // ClassCastException even when every child exists.
        int id;
        missingId: {
            id = AppResources.id.offlineLastSaved;
            TextView _offlineLastSaved = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_offlineLastSaved == null) {
                break missingId;
            }

            id = AppResources.id.offlineMessage;
            TextView _offlineMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_offlineMessage == null) {
                break missingId;
            }

            id = AppResources.id.offlineTapArea;
            LinearLayout _offlineTapArea = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (_offlineTapArea == null) {
                break missingId;
            }

            id = AppResources.id.retryButton;
            // The retry control must be an AppCompatButton; a view of any other class under this
            // id fails the cast with ClassCastException.
            AppCompatButton _retryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (_retryButton == null) {
                break missingId;
            }

            id = AppResources.id.retryProgress;
            ProgressBar _retryProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (_retryProgress == null) {
                break missingId;
            }

            // The root is passed twice, once as the root and once as the container, which is why
            // the constructor takes two FrameLayout arguments.
            return new OfflineFullscreenOverlayBinding(offlineContainer, offlineContainer, _offlineLastSaved,
                    _offlineMessage, _offlineTapArea, _retryButton, _retryProgress);
        }
        // id still holds the last id tried, so if the tap area were absent, the message would name
        // the tap area's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
