/*
 * Binds the native request card layout, a LinearLayout root containing an actions LinearLayout
 * plus meta and title TextViews. inflate loads the layout, optionally adds it to a parent, then
 * hands the root to bind. bind finds each child by id under the root, and a missing child stops
 * binding with a NullPointerException naming it, so the returned object has every field set.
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

public final class ItemNativeRequestBinding {
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout requestCardActions;

    @NonNull
    public final TextView requestCardMeta;

    @NonNull
    public final TextView requestCardTitle;

    private ItemNativeRequestBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout requestCardActions,
            @NonNull TextView requestCardMeta, @NonNull TextView requestCardTitle) {
        this.rootView = rootView;
        this.requestCardActions = requestCardActions;
        this.requestCardMeta = requestCardMeta;
        this.requestCardTitle = requestCardTitle;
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
    public static ItemNativeRequestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNativeRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The explicit addView, not the inflater, honours attachToParent, so a true flag with a
        // null parent fails at addView.
        View root = inflater.inflate(AppResources.layout.item_native_request, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNativeRequestBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup skip straight to the error path. At that point
        // id still holds the id of the view being sought.
        missingId: {
            id = AppResources.id.requestCardActions;
            // The view found under this id must be a LinearLayout; otherwise the cast throws
            // ClassCastException before the null check is reached.
            LinearLayout _requestCardActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (_requestCardActions == null) {
                break missingId;
            }

            id = AppResources.id.requestCardMeta;
            TextView _requestCardMeta = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_requestCardMeta == null) {
                break missingId;
            }

            id = AppResources.id.requestCardTitle;
            TextView _requestCardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_requestCardTitle == null) {
                break missingId;
            }

            // Reached only after all three lookups returned non-null views.
            return new ItemNativeRequestBinding((LinearLayout) rootView, _requestCardActions, _requestCardMeta,
                    _requestCardTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
