/*
 * Holds typed references to the include_page_header layout: a LinearLayout root with a back
 * ImageButton, a FrameLayout at the header's end and a title TextView. bind is reached through
 * inflate or from bindings that include this header, such as FragmentRoutineBinding. It finds the
 * three children and throws NullPointerException naming the first missing id.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class IncludePageHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton pageBack;

  /**
   * A FrameLayout container; the binding exposes no views inside it.
   */
  @NonNull
  public final FrameLayout pageHeaderEnd;

  @NonNull
  public final TextView pageTitle;

  private IncludePageHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton pageBack,
      @NonNull FrameLayout pageHeaderEnd, @NonNull TextView pageTitle) {
    this.rootView = rootView;
    this.pageBack = pageBack;
    this.pageHeaderEnd = pageHeaderEnd;
    this.pageTitle = pageTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.include_page_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePageHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = AppResources.id.pageBack;
      ImageButton pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      id = AppResources.id.pageHeaderEnd;
      FrameLayout pageHeaderEnd = ViewBindings.findChildViewById(rootView, id);
      if (pageHeaderEnd == null) {
        break missingId;
      }

      id = AppResources.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      return new IncludePageHeaderBinding((LinearLayout) rootView, pageBack, pageHeaderEnd,
          pageTitle);
    }
    // After the break, id keeps the failed lookup's id, so the message names that view, even when
    // this bind was called from an enclosing binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
