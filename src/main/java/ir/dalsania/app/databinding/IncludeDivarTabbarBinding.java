/*
 * Holds typed references to the include_divar_tabbar layout, a LinearLayout root with five tab
 * containers. The tabs tabAds, tabChat, tabFavs and tabMe each have a container, an icon and a
 * label, and tabChat also has a badge text. tabPost has only a container and a label. inflate
 * builds the views, and bind finds all fifteen children by id or throws NullPointerException with
 * the first missing id's name. Only then is the unchanging instance built.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class IncludeDivarTabbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tabAds;

  @NonNull
  public final ImageView tabAdsIcon;

  @NonNull
  public final TextView tabAdsLabel;

  @NonNull
  public final LinearLayout tabChat;

  /**
   * A separate TextView next to tabChatLabel; no other tab has one.
   */
  @NonNull
  public final TextView tabChatBadge;

  @NonNull
  public final ImageView tabChatIcon;

  @NonNull
  public final TextView tabChatLabel;

  @NonNull
  public final LinearLayout tabFavs;

  @NonNull
  public final ImageView tabFavsIcon;

  @NonNull
  public final TextView tabFavsLabel;

  @NonNull
  public final LinearLayout tabMe;

  @NonNull
  public final ImageView tabMeIcon;

  @NonNull
  public final TextView tabMeLabel;

  /**
   * Unlike the other four tabs, no icon field is bound for tabPost, so only its container and
   * label can be reached here.
   */
  @NonNull
  public final LinearLayout tabPost;

  @NonNull
  public final TextView tabPostLabel;

  /**
   * Takes the fifteen children in field order after the root; bind is its only caller.
   */
  private IncludeDivarTabbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout tabAds,
      @NonNull ImageView tabAdsIcon, @NonNull TextView tabAdsLabel, @NonNull LinearLayout tabChat,
      @NonNull TextView tabChatBadge, @NonNull ImageView tabChatIcon, @NonNull TextView tabChatLabel,
      @NonNull LinearLayout tabFavs, @NonNull ImageView tabFavsIcon, @NonNull TextView tabFavsLabel,
      @NonNull LinearLayout tabMe, @NonNull ImageView tabMeIcon, @NonNull TextView tabMeLabel,
      @NonNull LinearLayout tabPost, @NonNull TextView tabPostLabel) {
    this.rootView = rootView;
    this.tabAds = tabAds;
    this.tabAdsIcon = tabAdsIcon;
    this.tabAdsLabel = tabAdsLabel;
    this.tabChat = tabChat;
    this.tabChatBadge = tabChatBadge;
    this.tabChatIcon = tabChatIcon;
    this.tabChatLabel = tabChatLabel;
    this.tabFavs = tabFavs;
    this.tabFavsIcon = tabFavsIcon;
    this.tabFavsLabel = tabFavsLabel;
    this.tabMe = tabMe;
    this.tabMeIcon = tabMeIcon;
    this.tabMeLabel = tabMeLabel;
    this.tabPost = tabPost;
    this.tabPostLabel = tabPostLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDivarTabbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDivarTabbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's root, which bind needs. Attaching,
    // if asked for, happens by hand below and requires a non-null parent.
    View root = inflater.inflate(AppResources.layout.include_divar_tabbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDivarTabbarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Checks follow field names alphabetically, so each tab's container comes before its icon
      // and label. If tabChatBadge and tabPost are both absent, only tabChatBadge is named.
      id = AppResources.id.tabAds;
      LinearLayout tabAds = ViewBindings.findChildViewById(rootView, id);
      if (tabAds == null) {
        break missingId;
      }

      id = AppResources.id.tabAdsIcon;
      ImageView tabAdsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabAdsIcon == null) {
        break missingId;
      }

      id = AppResources.id.tabAdsLabel;
      TextView tabAdsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabAdsLabel == null) {
        break missingId;
      }

      id = AppResources.id.tabChat;
      LinearLayout tabChat = ViewBindings.findChildViewById(rootView, id);
      if (tabChat == null) {
        break missingId;
      }

      id = AppResources.id.tabChatBadge;
      TextView tabChatBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabChatBadge == null) {
        break missingId;
      }

      id = AppResources.id.tabChatIcon;
      ImageView tabChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabChatIcon == null) {
        break missingId;
      }

      id = AppResources.id.tabChatLabel;
      TextView tabChatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabChatLabel == null) {
        break missingId;
      }

      id = AppResources.id.tabFavs;
      LinearLayout tabFavs = ViewBindings.findChildViewById(rootView, id);
      if (tabFavs == null) {
        break missingId;
      }

      id = AppResources.id.tabFavsIcon;
      ImageView tabFavsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabFavsIcon == null) {
        break missingId;
      }

      id = AppResources.id.tabFavsLabel;
      TextView tabFavsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabFavsLabel == null) {
        break missingId;
      }

      id = AppResources.id.tabMe;
      LinearLayout tabMe = ViewBindings.findChildViewById(rootView, id);
      if (tabMe == null) {
        break missingId;
      }

      id = AppResources.id.tabMeIcon;
      ImageView tabMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabMeIcon == null) {
        break missingId;
      }

      id = AppResources.id.tabMeLabel;
      TextView tabMeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabMeLabel == null) {
        break missingId;
      }

      id = AppResources.id.tabPost;
      LinearLayout tabPost = ViewBindings.findChildViewById(rootView, id);
      if (tabPost == null) {
        break missingId;
      }

      id = AppResources.id.tabPostLabel;
      TextView tabPostLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabPostLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast runs only after every lookup has passed.
      return new IncludeDivarTabbarBinding((LinearLayout) rootView, tabAds, tabAdsIcon, tabAdsLabel,
          tabChat, tabChatBadge, tabChatIcon, tabChatLabel, tabFavs, tabFavsIcon, tabFavsLabel,
          tabMe, tabMeIcon, tabMeLabel, tabPost, tabPostLabel);
    }
    // getResourceName maps the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
