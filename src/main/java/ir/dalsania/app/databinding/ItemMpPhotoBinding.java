/*
 * Wraps the photo item layout, a FrameLayout root holding a remove TextView and a thumbnail
 * ImageView, and exposes those views as typed fields. Both inflate overloads end in bind, which
 * finds each child by id and throws if one is absent, so an instance never exists with a null
 * field.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class ItemMpPhotoBinding {
    private final FrameLayout rootView;

    @NonNull
    public final TextView mpPhotoRemove;

    @NonNull
    public final ImageView mpPhotoThumb;

    private ItemMpPhotoBinding(@NonNull FrameLayout rootView, @NonNull TextView mpPhotoRemove,
            @NonNull ImageView mpPhotoThumb) {
        this.rootView = rootView;
        this.mpPhotoRemove = mpPhotoRemove;
        this.mpPhotoThumb = mpPhotoThumb;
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
    public static ItemMpPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMpPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed to the inflater only so it can build layout params for the root.
        // The addView below does the attaching, and it needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(AppResources.layout.item_mp_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMpPhotoBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so a break leaves it holding the missing view's id.
        // If the remove view is found but the thumbnail is not, the exception names the thumbnail
        // id.
        missingId: {
            id = AppResources.id.mpPhotoRemove;
            TextView _mpPhotoRemove = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_mpPhotoRemove == null) {
                break missingId;
            }

            id = AppResources.id.mpPhotoThumb;
            ImageView _mpPhotoThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (_mpPhotoThumb == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ItemMpPhotoBinding((FrameLayout) rootView, _mpPhotoRemove, _mpPhotoThumb);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
