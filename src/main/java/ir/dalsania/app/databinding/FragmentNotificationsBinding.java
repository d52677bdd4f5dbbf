/*
 * Binds the fragment_notifications layout to typed fields. inflate creates the view tree and
 * passes it to bind, which finds each required view by id in a fixed order and hands them to the
 * private constructor. If a view is not found, a NullPointerException is thrown with the id's
 * resource name. bind casts the root to LinearLayout, so the layout's top element must be one.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

/**
 * Only bind creates instances, and every field is final, so one instance stays bound to a single
 * view tree.
 */
public final class FragmentNotificationsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton notificationsBack;

  @NonNull
  public final FrameLayout notificationsEmpty;

  @NonNull
  public final LinearLayout notificationsList;

  @NonNull
  public final TextView notificationsMarkAll;

  @NonNull
  public final ProgressBar notificationsProgress;

  /**
   * Takes its arguments without checks, because bind calls it only after every lookup returned a
   * view.
   */
  private FragmentNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton notificationsBack, @NonNull FrameLayout notificationsEmpty,
      @NonNull LinearLayout notificationsList, @NonNull TextView notificationsMarkAll,
      @NonNull ProgressBar notificationsProgress) {
    this.rootView = rootView;
    this.notificationsBack = notificationsBack;
    this.notificationsEmpty = notificationsEmpty;
    this.notificationsList = notificationsList;
    this.notificationsMarkAll = notificationsMarkAll;
    this.notificationsProgress = notificationsProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always given false for attaching. Adding to parent is done by hand when
   * attachToParent is true, which then requires a non-null parent. The add happens before bind, so
   * a failed lookup still leaves the view in parent.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // A break from anywhere in this block skips the return and goes to the error path, with id
    // still holding the id that was not found.
    missingId: {
      id = AppResources.id.notificationsBack;
      ImageButton notificationsBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (notificationsBack == null) {
        break missingId;
      }

      id = AppResources.id.notificationsEmpty;
      FrameLayout notificationsEmpty = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationsEmpty == null) {
        break missingId;
      }

      id = AppResources.id.notificationsList;
      LinearLayout notificationsList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      id = AppResources.id.notificationsMarkAll;
      TextView notificationsMarkAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationsMarkAll == null) {
        break missingId;
      }

      id = AppResources.id.notificationsProgress;
      ProgressBar notificationsProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (notificationsProgress == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The unchecked cast here throws ClassCastException
      // if the root is not a LinearLayout.
      return new FragmentNotificationsBinding((LinearLayout) rootView, notificationsBack,
          notificationsEmpty, notificationsList, notificationsMarkAll, notificationsProgress);
    }
    // For example, if notificationsMarkAll is absent, the three lookups before it pass, the fourth
    // breaks, and the message reads the fixed prefix followed by the resource name ending in
    // id/notificationsMarkAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
