/*
 * Binds the fragment_profile layout to typed fields, with a ScrollView as the root. inflate
 * creates the view tree and hands it to bind, which looks up each required view by id in a fixed
 * order, casts it to its widget type and passes the results to the private constructor. None of
 * the lookups is optional, so the layout must contain profileGuest and its two buttons alongside
 * profileCard and the signed-in details. The first id not found ends binding with a
 * NullPointerException naming that resource.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

/**
 * Created only through bind, directly or through inflate, because the constructor is private. All
 * fields are final, so an instance is fixed to the view tree it was bound from.
 */
public final class FragmentProfileBinding {
  /**
   * Typed as ScrollView, unlike the LinearLayout roots of the other bindings. bind casts the view
   * it receives to ScrollView, so the layout's top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final ImageButton profileBack;

  @NonNull
  public final FrameLayout profileCard;

  @NonNull
  public final FrameLayout profileGuest;

  @NonNull
  public final TextView profileGuestApply;

  @NonNull
  public final TextView profileGuestLogin;

  @NonNull
  public final TextView profileInitials;

  @NonNull
  public final LinearLayout profileLinks;

  @NonNull
  public final TextView profileLogout;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ImageButton profileNotifications;

  @NonNull
  public final TextView profilePhone;

  @NonNull
  public final ProgressBar profileProgress;

  @NonNull
  public final TextView profileStatus;

  @NonNull
  public final TextView profileTitle;

  /**
   * Only bind calls this, after each lookup has been checked for null, so nothing is validated
   * here. Most parameters are TextView, so the argument order in bind's return must match this
   * parameter order exactly: a swap would still compile and would put, say, the name view into
   * profilePhone.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull ImageView profileAvatar,
      @NonNull ImageButton profileBack, @NonNull FrameLayout profileCard,
      @NonNull FrameLayout profileGuest, @NonNull TextView profileGuestApply,
      @NonNull TextView profileGuestLogin, @NonNull TextView profileInitials,
      @NonNull LinearLayout profileLinks, @NonNull TextView profileLogout,
      @NonNull TextView profileName, @NonNull ImageButton profileNotifications,
      @NonNull TextView profilePhone, @NonNull ProgressBar profileProgress,
      @NonNull TextView profileStatus, @NonNull TextView profileTitle) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileBack = profileBack;
    this.profileCard = profileCard;
    this.profileGuest = profileGuest;
    this.profileGuestApply = profileGuestApply;
    this.profileGuestLogin = profileGuestLogin;
    this.profileInitials = profileInitials;
    this.profileLinks = profileLinks;
    this.profileLogout = profileLogout;
    this.profileName = profileName;
    this.profileNotifications = profileNotifications;
    this.profilePhone = profilePhone;
    this.profileProgress = profileProgress;
    this.profileStatus = profileStatus;
    this.profileTitle = profileTitle;
  }

  /**
   * Returns the view originally given to bind, typed as ScrollView.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's XML layout params have no container to apply to and the view
   * stays unattached for the caller to place.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Any non-null parent is used only to build layout params, because the inflater is told not to
   * attach. Attaching happens in the step below.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.fragment_profile, parent, false);
    // addView is called on parent directly, so attachToParent set to true needs a non-null parent.
    // The add comes before bind, so a failed lookup throws with the view already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree with matching ids, not only one made by inflate. A lookup that finds a
   * view of the wrong type throws ClassCastException at its cast, before the null check.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    // A labeled block serving as a forward jump: the only way to reach the code after it is a
    // break, since the successful path returns inside.
    missingId: {
      id = AppResources.id.profileAvatar;
      // ViewBindings.findChildViewById returns null when no view under rootView has the id, and
      // each check below depends on that.
      ImageView profileAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = AppResources.id.profileBack;
      ImageButton profileBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (profileBack == null) {
        break missingId;
      }

      id = AppResources.id.profileCard;
      FrameLayout profileCard = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = AppResources.id.profileGuest;
      FrameLayout profileGuest = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileGuest == null) {
        break missingId;
      }

      id = AppResources.id.profileGuestApply;
      TextView profileGuestApply = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileGuestApply == null) {
        break missingId;
      }

      id = AppResources.id.profileGuestLogin;
      TextView profileGuestLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileGuestLogin == null) {
        break missingId;
      }

      id = AppResources.id.profileInitials;
      TextView profileInitials = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileInitials == null) {
        break missingId;
      }

      id = AppResources.id.profileLinks;
      LinearLayout profileLinks = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileLinks == null) {
        break missingId;
      }

      id = AppResources.id.profileLogout;
      TextView profileLogout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileLogout == null) {
        break missingId;
      }

      id = AppResources.id.profileName;
      TextView profileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = AppResources.id.profileNotifications;
      ImageButton profileNotifications = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (profileNotifications == null) {
        break missingId;
      }

      id = AppResources.id.profilePhone;
      TextView profilePhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profilePhone == null) {
        break missingId;
      }

      id = AppResources.id.profileProgress;
      ProgressBar profileProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (profileProgress == null) {
        break missingId;
      }

      id = AppResources.id.profileStatus;
      TextView profileStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileStatus == null) {
        break missingId;
      }

      id = AppResources.id.profileTitle;
      TextView profileTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileTitle == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after every child has been found, so a root that
      // is not a ScrollView fails with ClassCastException at this point.
      return new FragmentProfileBinding((ScrollView) rootView, profileAvatar, profileBack,
          profileCard, profileGuest, profileGuestApply, profileGuestLogin, profileInitials,
          profileLinks, profileLogout, profileName, profileNotifications, profilePhone,
          profileProgress, profileStatus, profileTitle);
    }
    // Lookups run in the order written, so the first absent one is reported. For example, with
    // both profileInitials and profileStatus absent, the profileInitials check breaks first and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix to the full resource name, which has the form
    // package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
