/*
 * Binds the profile link row, a LinearLayout root containing an icon ImageView and title and
 * subtitle TextViews. Either inflate path ends in bind. bind looks up each child under the root by
 * id in the order icon, subtitle, title and throws on the first miss, so a caller holding an
 * instance can use all three fields directly.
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

public final class ItemProfileLinkBinding {
    private final LinearLayout rootView;

    @NonNull
    public final ImageView itemProfileLinkIcon;

    @NonNull
    public final TextView itemProfileLinkSubtitle;

    @NonNull
    public final TextView itemProfileLinkTitle;

    private ItemProfileLinkBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemProfileLinkIcon,
            @NonNull TextView itemProfileLinkSubtitle, @NonNull TextView itemProfileLinkTitle) {
        this.rootView = rootView;
        this.itemProfileLinkIcon = itemProfileLinkIcon;
        this.itemProfileLinkSubtitle = itemProfileLinkSubtitle;
        this.itemProfileLinkTitle = itemProfileLinkTitle;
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
    public static ItemProfileLinkBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the row is returned unattached and without inflater-built layout
        // params, so the caller must add it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProfileLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // addView does the attaching rather than the inflater, so a true flag with a null parent
        // throws there.
        View root = inflater.inflate(AppResources.layout.item_profile_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProfileLinkBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup exits the labelled block by break, leaving id on the view that failed.
        // For a row missing only its subtitle, the message names the subtitle id.
        missingId: {
            id = AppResources.id.itemProfileLinkIcon;
            // A view with this id that is not an ImageView fails the cast before the null check.
            ImageView _itemProfileLinkIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (_itemProfileLinkIcon == null) {
                break missingId;
            }

            id = AppResources.id.itemProfileLinkSubtitle;
            TextView _itemProfileLinkSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_itemProfileLinkSubtitle == null) {
                break missingId;
            }

            id = AppResources.id.itemProfileLinkTitle;
            TextView _itemProfileLinkTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_itemProfileLinkTitle == null) {
                break missingId;
            }

            // The root itself must be a LinearLayout for this cast to succeed.
            return new ItemProfileLinkBinding((LinearLayout) rootView, _itemProfileLinkIcon, _itemProfileLinkSubtitle,
                    _itemProfileLinkTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
