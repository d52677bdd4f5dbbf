/*
 * Binds the notification item layout, a FrameLayout root with eight required children: mostly
 * TextViews, plus an icon-background FrameLayout and an unread-dot View. inflate loads the layout,
 * optionally attaches it, then defers to bind. bind resolves the children one at a time in field
 * order and throws on the first that is absent, so an instance exists only when all eight are
 * present.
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

public final class ItemNotificationBinding {
    private final FrameLayout rootView;

    @NonNull
    public final TextView notificationAction;

    @NonNull
    public final TextView notificationBody;

    @NonNull
    public final TextView notificationDate;

    @NonNull
    public final TextView notificationIcon;

    @NonNull
    public final FrameLayout notificationIconBg;

    @NonNull
    public final TextView notificationMarkRead;

    @NonNull
    public final TextView notificationTitle;

    /**
     * Declared as a plain View, so any view type with this id is accepted and its lookup needs no
     * cast.
     */
    @NonNull
    public final View notificationUnreadDot;

    private ItemNotificationBinding(@NonNull FrameLayout rootView, @NonNull TextView notificationAction,
            @NonNull TextView notificationBody, @NonNull TextView notificationDate,
            @NonNull TextView notificationIcon, @NonNull FrameLayout notificationIconBg,
            @NonNull TextView notificationMarkRead, @NonNull TextView notificationTitle,
            @NonNull View notificationUnreadDot) {
        this.rootView = rootView;
        this.notificationAction = notificationAction;
        this.notificationBody = notificationBody;
        this.notificationDate = notificationDate;
        this.notificationIcon = notificationIcon;
        this.notificationIconBg = notificationIconBg;
        this.notificationMarkRead = notificationMarkRead;
        this.notificationTitle = notificationTitle;
        this.notificationUnreadDot = notificationUnreadDot;
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching, so the caller must place the returned root in
     * a container itself.
     */
    @NonNull
    public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and then calling addView keeps attaching in this method's hands. A
        // true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(AppResources.layout.item_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNotificationBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order below and stop at the first gap. If both the date and title
        // views were missing, the message would name only the date id, because date is checked
        // third and title seventh.
        missingId: {
            id = AppResources.id.notificationAction;
            TextView _notificationAction = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_notificationAction == null) {
                break missingId;
            }

            id = AppResources.id.notificationBody;
            TextView _notificationBody = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_notificationBody == null) {
                break missingId;
            }

            id = AppResources.id.notificationDate;
            TextView _notificationDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_notificationDate == null) {
                break missingId;
            }

            id = AppResources.id.notificationIcon;
            // The icon is a TextView, not an ImageView, so a layout with any other view class
            // under this id fails this cast with ClassCastException.
            TextView _notificationIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_notificationIcon == null) {
                break missingId;
            }

            id = AppResources.id.notificationIconBg;
            FrameLayout _notificationIconBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (_notificationIconBg == null) {
                break missingId;
            }

            id = AppResources.id.notificationMarkRead;
            TextView _notificationMarkRead = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_notificationMarkRead == null) {
                break missingId;
            }

            id = AppResources.id.notificationTitle;
            TextView _notificationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (_notificationTitle == null) {
                break missingId;
            }

            id = AppResources.id.notificationUnreadDot;
            View _notificationUnreadDot = ViewBindings.findChildViewById(rootView, id);
            if (_notificationUnreadDot == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded. The root cast throws
            // ClassCastException for any root type other than FrameLayout.
            return new ItemNotificationBinding((FrameLayout) rootView, _notificationAction, _notificationBody,
                    _notificationDate, _notificationIcon, _notificationIconBg, _notificationMarkRead, _notificationTitle,
                    _notificationUnreadDot);
        }
        // getResourceName turns the numeric id into a readable package:type/entry resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
