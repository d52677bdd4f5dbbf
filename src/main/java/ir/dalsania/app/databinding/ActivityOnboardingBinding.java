/*
 * Turns the onboarding layout into a holder of four typed child views plus its LinearLayout root.
 * Both inflate overloads end in bind. bind checks each required id in a fixed order and either
 * returns the filled holder or throws, naming the first id it could not find. The constructor is
 * private and sets every final field once, so each binding refers only to the view tree it was
 * built from.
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
import androidx.viewpager2.widget.ViewPager2;

import ir.dalsania.app.AppResources;

public final class ActivityOnboardingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout onboardDots;

  @NonNull
  public final TextView onboardNext;

  @NonNull
  public final ViewPager2 onboardPager;

  @NonNull
  public final TextView onboardSkip;

  private ActivityOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout onboardDots, @NonNull TextView onboardNext,
      @NonNull ViewPager2 onboardPager, @NonNull TextView onboardSkip) {
    this.rootView = rootView;
    this.onboardDots = onboardDots;
    this.onboardNext = onboardNext;
    this.onboardPager = onboardPager;
    this.onboardSkip = onboardSkip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attaching, so the root's
    // layout parameters are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater itself. The addView below does the attaching,
    // and bind then runs on the same root either way.
    View root = inflater.inflate(AppResources.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.onboardDots;
      // Each lookup result is cast to the declared widget type. A view that has the right id but
      // another class throws ClassCastException here rather than taking the missing-view path.
      LinearLayout onboardDots = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (onboardDots == null) {
        break missingId;
      }

      id = AppResources.id.onboardNext;
      TextView onboardNext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (onboardNext == null) {
        break missingId;
      }

      id = AppResources.id.onboardPager;
      ViewPager2 onboardPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (onboardPager == null) {
        break missingId;
      }

      id = AppResources.id.onboardSkip;
      TextView onboardSkip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (onboardSkip == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, since this cast is the only check on its type and
      // it runs after all four children are found.
      return new ActivityOnboardingBinding((LinearLayout) rootView, onboardDots, onboardNext,
          onboardPager, onboardSkip);
    }
    // If only onboardSkip is absent, the three earlier lookups succeed and the message ends with
    // the resource name of onboardSkip, the last id assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
