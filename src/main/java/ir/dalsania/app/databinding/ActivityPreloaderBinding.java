/*
 * Binds the preloader layout: a ConstraintLayout root with five required children, which are a
 * logo image, a content container, a progress bar, a retry button and a status text. Both inflate
 * overloads delegate to bind. bind walks the ids one after another inside a labelled block,
 * leaving the block on the first missing view. Success builds the holder through the private
 * constructor. Failure falls through to code that turns the last assigned id into a readable
 * resource name and throws.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.dalsania.app.AppResources;

public final class ActivityPreloaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout preloaderContent;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final TextView statusText;

  private ActivityPreloaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logo,
      @NonNull LinearLayout preloaderContent, @NonNull ProgressBar progress,
      @NonNull AppCompatButton retryButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.logo = logo;
    this.preloaderContent = preloaderContent;
    this.progress = progress;
    this.retryButton = retryButton;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreloaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attaching off, so the returned root stands alone until the caller
    // places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreloaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachment out of the inflate call lets this method return the layout root rather
    // than the parent, which inflate would return if it attached. bind therefore always receives
    // the layout's own root.
    View root = inflater.inflate(AppResources.layout.activity_preloader, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent is dereferenced here, so the caller must pass a real
      // container in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreloaderBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labelled block gives one shared exit for all five checks. Every break lands on the error
    // code after it, while the only normal exit is the return at its end.
    missingId: {
      id = AppResources.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = AppResources.id.preloaderContent;
      LinearLayout preloaderContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (preloaderContent == null) {
        break missingId;
      }

      id = AppResources.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = AppResources.id.retryButton;
      // The retry control is looked up as AppCompatButton, so the layout must declare that class
      // or a subclass of it, or this cast throws.
      AppCompatButton retryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = AppResources.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The parameter order must match the constructor exactly. Several children share a type,
      // which is enough to make a swap compile for TextView-like fields, and none of these can be
      // null here.
      return new ActivityPreloaderBinding((ConstraintLayout) rootView, logo, preloaderContent,
          progress, retryButton, statusText);
    }
    // getResourceName gives the full package:type/entry name for id. If only statusText is
    // missing, four lookups pass first and the message names statusText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
