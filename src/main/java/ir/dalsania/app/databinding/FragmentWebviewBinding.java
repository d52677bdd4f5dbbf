/*
 * Holds typed references to the fragment_webview layout. This is a FrameLayout root with a loader
 * container, a WebView, and two included layouts, the offline overlay and the splash view, exposed
 * as their own bindings. bind resolves the four children in turn and hands each included root to
 * that binding's bind. It throws NullPointerException naming the first id not found.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class FragmentWebviewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loaderContainer;

  /**
   * offlineOverlay and splashView are nested bindings; their children are reached through these
   * objects, and their bind calls run inside this class's bind.
   */
  @NonNull
  public final OfflineFullscreenOverlayBinding offlineOverlay;

  @NonNull
  public final SplashScreenBinding splashView;

  @NonNull
  public final WebView webView;

  private FragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loaderContainer,
      @NonNull OfflineFullscreenOverlayBinding offlineOverlay,
      @NonNull SplashScreenBinding splashView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.loaderContainer = loaderContainer;
    this.offlineOverlay = offlineOverlay;
    this.splashView = splashView;
    this.webView = webView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout's root as the returned view. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(AppResources.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = AppResources.id.loaderContainer;
      FrameLayout loaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loaderContainer == null) {
        break missingId;
      }

      id = AppResources.id.offlineOverlay;
      View offlineOverlay = ViewBindings.findChildViewById(rootView, id);
      if (offlineOverlay == null) {
        break missingId;
      }
      // Runs before splashView and webView are looked up. A missing child inside the overlay is
      // reported under its own id, and later ids in this layout are then not checked.
      OfflineFullscreenOverlayBinding binding_offlineOverlay = OfflineFullscreenOverlayBinding.bind(offlineOverlay);

      id = AppResources.id.splashView;
      View splashView = ViewBindings.findChildViewById(rootView, id);
      if (splashView == null) {
        break missingId;
      }
      // Same as the overlay: a failure inside the splash layout names its own id, and the webView
      // lookup never runs.
      SplashScreenBinding binding_splashView = SplashScreenBinding.bind(splashView);

      id = AppResources.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new FragmentWebviewBinding((FrameLayout) rootView, loaderContainer,
          binding_offlineOverlay, binding_splashView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
