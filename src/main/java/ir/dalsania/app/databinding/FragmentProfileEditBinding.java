/*
 * Holds typed references to the twelve child views of the fragment_profile_edit layout, whose root
 * must be a ScrollView. The inflate overloads build the views and hand the root to bind. bind
 * finds each child by id and throws a NullPointerException naming the first id it cannot find.
 * Only after every lookup succeeds does bind call the private constructor, so a returned instance
 * never has a null field. Instances hold no other state and do not change after construction.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class FragmentProfileEditBinding {
  /**
   * Private and reached through getRoot, which returns it typed as a ScrollView rather than a
   * plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView profileEditAvatar;

  @NonNull
  public final FrameLayout profileEditAvatarTrigger;

  @NonNull
  public final FrameLayout profileEditAvatarUploading;

  @NonNull
  public final ImageButton profileEditBack;

  @NonNull
  public final EditText profileEditBio;

  @NonNull
  public final TextView profileEditBioCount;

  @NonNull
  public final TextView profileEditCancel;

  @NonNull
  public final Spinner profileEditCity;

  @NonNull
  public final TextView profileEditInitials;

  @NonNull
  public final EditText profileEditName;

  @NonNull
  public final ProgressBar profileEditProgress;

  @NonNull
  public final TextView profileEditSave;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked every
   * argument for null.
   */
  private FragmentProfileEditBinding(@NonNull ScrollView rootView,
      @NonNull ImageView profileEditAvatar, @NonNull FrameLayout profileEditAvatarTrigger,
      @NonNull FrameLayout profileEditAvatarUploading, @NonNull ImageButton profileEditBack,
      @NonNull EditText profileEditBio, @NonNull TextView profileEditBioCount,
      @NonNull TextView profileEditCancel, @NonNull Spinner profileEditCity,
      @NonNull TextView profileEditInitials, @NonNull EditText profileEditName,
      @NonNull ProgressBar profileEditProgress, @NonNull TextView profileEditSave) {
    this.rootView = rootView;
    this.profileEditAvatar = profileEditAvatar;
    this.profileEditAvatarTrigger = profileEditAvatarTrigger;
    this.profileEditAvatarUploading = profileEditAvatarUploading;
    this.profileEditBack = profileEditBack;
    this.profileEditBio = profileEditBio;
    this.profileEditBioCount = profileEditBioCount;
    this.profileEditCancel = profileEditCancel;
    this.profileEditCity = profileEditCity;
    this.profileEditInitials = profileEditInitials;
    this.profileEditName = profileEditName;
    this.profileEditProgress = profileEditProgress;
    this.profileEditSave = profileEditSave;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root. With true, LayoutInflater would
    // return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(AppResources.layout.fragment_profile_edit, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // The labeled block lets any failed lookup jump to the error path with one break. Control can
    // reach the code after the block only that way, because the block ends in a return.
    missingId: {
      // Lookups run in alphabetical order of field name. If both profileEditBio and
      // profileEditSave are absent, the message names profileEditBio, and profileEditSave is never
      // searched for.
      id = AppResources.id.profileEditAvatar;
      ImageView profileEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileEditAvatar == null) {
        break missingId;
      }

      id = AppResources.id.profileEditAvatarTrigger;
      FrameLayout profileEditAvatarTrigger = ViewBindings.findChildViewById(rootView, id);
      if (profileEditAvatarTrigger == null) {
        break missingId;
      }

      id = AppResources.id.profileEditAvatarUploading;
      FrameLayout profileEditAvatarUploading = ViewBindings.findChildViewById(rootView, id);
      if (profileEditAvatarUploading == null) {
        break missingId;
      }

      id = AppResources.id.profileEditBack;
      ImageButton profileEditBack = ViewBindings.findChildViewById(rootView, id);
      if (profileEditBack == null) {
        break missingId;
      }

      id = AppResources.id.profileEditBio;
      EditText profileEditBio = ViewBindings.findChildViewById(rootView, id);
      if (profileEditBio == null) {
        break missingId;
      }

      id = AppResources.id.profileEditBioCount;
      TextView profileEditBioCount = ViewBindings.findChildViewById(rootView, id);
      if (profileEditBioCount == null) {
        break missingId;
      }

      id = AppResources.id.profileEditCancel;
      TextView profileEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (profileEditCancel == null) {
        break missingId;
      }

      id = AppResources.id.profileEditCity;
      Spinner profileEditCity = ViewBindings.findChildViewById(rootView, id);
      if (profileEditCity == null) {
        break missingId;
      }

      id = AppResources.id.profileEditInitials;
      TextView profileEditInitials = ViewBindings.findChildViewById(rootView, id);
      if (profileEditInitials == null) {
        break missingId;
      }

      id = AppResources.id.profileEditName;
      EditText profileEditName = ViewBindings.findChildViewById(rootView, id);
      if (profileEditName == null) {
        break missingId;
      }

      id = AppResources.id.profileEditProgress;
      ProgressBar profileEditProgress = ViewBindings.findChildViewById(rootView, id);
      if (profileEditProgress == null) {
        break missingId;
      }

      id = AppResources.id.profileEditSave;
      TextView profileEditSave = ViewBindings.findChildViewById(rootView, id);
      if (profileEditSave == null) {
        break missingId;
      }

      return new FragmentProfileEditBinding((ScrollView) rootView, profileEditAvatar,
          profileEditAvatarTrigger, profileEditAvatarUploading, profileEditBack, profileEditBio,
          profileEditBioCount, profileEditCancel, profileEditCity, profileEditInitials,
          profileEditName, profileEditProgress, profileEditSave);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into a
    // package:type/entry name. The String may share the label's name because Java keeps labels and
    // variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    // A caller gets an exception rather than a null return, so it never receives a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
