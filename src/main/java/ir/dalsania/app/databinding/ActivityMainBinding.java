/*
 * Binds the main activity layout to typed fields. Both inflate overloads build the view tree from
 * the layout resource and hand its root to bind. bind looks up each required child by id and
 * collects them in one holder whose fields are final. The tab bar child is handed to its own
 * binding's bind, so the result holds a nested binding next to the plain views.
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
import androidx.fragment.app.FragmentContainerView;

import ir.dalsania.app.AppResources;

public final class ActivityMainBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeDivarTabbarBinding divarTabbar;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final TextView offlineBanner;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeDivarTabbarBinding divarTabbar,
      @NonNull FragmentContainerView navHostFragment, @NonNull TextView offlineBanner) {
    this.rootView = rootView;
    this.divarTabbar = divarTabbar;
    this.navHostFragment = navHostFragment;
    this.offlineBanner = offlineBanner;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters.
    // Attaching, when asked, happens separately through addView, so the root is added once.
    View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.divarTabbar;
      View divarTabbar = ViewBindings.findChildViewById(rootView, id);
      if (divarTabbar == null) {
        break missingId;
      }
      // The found tab bar view is handed to its own binding, so any failure inside that call comes
      // before navHostFragment and offlineBanner are checked.
      IncludeDivarTabbarBinding binding_divarTabbar = IncludeDivarTabbarBinding.bind(divarTabbar);

      id = AppResources.id.navHostFragment;
      FragmentContainerView navHostFragment =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = AppResources.id.offlineBanner;
      TextView offlineBanner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (offlineBanner == null) {
        break missingId;
      }

      // The root cast runs only after every child is found, so a root that is not a FrameLayout
      // throws ClassCastException instead of the missing-view error.
      return new ActivityMainBinding((FrameLayout) rootView, binding_divarTabbar, navHostFragment,
          offlineBanner);
    }
    // This is reached only through a break, so id names the first child that was absent in lookup
    // order. With navHostFragment and offlineBanner both missing, navHostFragment is the one
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
