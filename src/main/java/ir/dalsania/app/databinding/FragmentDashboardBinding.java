/*
 * Gives typed access to the dashboard layout's child views. The two inflate methods build the view
 * tree from the layout resource and pass its root to bind. bind looks up each required child by
 * id, and only when all are found does it call the private constructor, which stores them in final
 * public fields. Callers then reach each widget through a field instead of searching the tree
 * again. If any child is missing, bind throws a NullPointerException naming the first missing id,
 * and no binding object is created.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.dalsania.app.AppResources;

/**
 * Holds references only and keeps no other state; every field is final and set once. Instances
 * come only from bind, which checks each view for null first, so a caller holding an instance can
 * use any field without a null check.
 */
public final class FragmentDashboardBinding {
  /**
   * Holds the same object that was passed to bind, cast to FrameLayout. getRoot and getRootLayout
   * both return it, so the two getters always give back the identical instance.
   */
  private final FrameLayout rootView;

  public final LinearLayout dashboardAds;

  public final FrameLayout dashboardAdsAll;

  /**
   * Declared as a plain View, so bind only checks that a view with this id exists and applies no
   * widget-type cast. dashboardAttachScrim, dashboardCustomerBackdrop and dashboardNewsDot are
   * treated the same way.
   */
  public final View dashboardAdsAllBackdrop;

  public final ImageButton dashboardAdsAllClose;

  public final LinearLayout dashboardAdsAllList;

  public final HorizontalScrollView dashboardAdsScroll;

  public final LinearLayout dashboardAttachCamera;

  public final LinearLayout dashboardAttachFile;

  public final LinearLayout dashboardAttachGallery;

  public final TextView dashboardAttachName;

  public final LinearLayout dashboardAttachPreview;

  public final ImageButton dashboardAttachRemove;

  public final View dashboardAttachScrim;

  public final LinearLayout dashboardAttachSheet;

  public final TextView dashboardAttachSub;

  public final ImageView dashboardAttachThumb;

  public final LinearLayout dashboardAttachVideo;

  public final TextView dashboardBrand;

  public final EditText dashboardChatInput;

  public final LinearLayout dashboardChatList;

  public final ImageButton dashboardChatPlus;

  public final ImageButton dashboardChatSend;

  public final LinearLayout dashboardComposer;

  public final FrameLayout dashboardCustomer;

  public final View dashboardCustomerBackdrop;

  public final ImageButton dashboardCustomerClose;

  public final EditText dashboardCustomerFirst;

  public final EditText dashboardCustomerLast;

  public final EditText dashboardCustomerNotes;

  public final EditText dashboardCustomerPhone;

  public final Button dashboardCustomerSubmit;

  public final LinearLayout dashboardEmpty;

  public final LinearLayout dashboardHeader;

  public final LinearLayout dashboardHero;

  public final ImageView dashboardHeroIcon;

  public final TextView dashboardHeroSub;

  public final TextView dashboardHeroTitle;

  public final ImageButton dashboardMenu;

  public final LinearLayout dashboardNews;

  public final View dashboardNewsDot;

  public final TextView dashboardNewsText;

  public final ProgressBar dashboardProgress;

  /**
   * Its type comes from the AndroidX swiperefreshlayout library. For bind's cast to succeed, the
   * view with this id must be a SwipeRefreshLayout or a subclass of it.
   */
  public final SwipeRefreshLayout dashboardRefresh;

  public final ScrollView dashboardScroll;

  public final LinearLayout dashboardTileBuy;

  public final TextView dashboardTileBuyCount;

  public final ImageView dashboardTileBuyIcon;

  public final TextView dashboardTileBuySub;

  public final TextView dashboardTileBuyTitle;

  public final LinearLayout dashboardTileLevels;

  public final TextView dashboardTileLevelsCount;

  public final ImageView dashboardTileLevelsIcon;

  public final TextView dashboardTileLevelsSub;

  public final TextView dashboardTileLevelsTitle;

  public final LinearLayout dashboardTiles;

  /**
   * Passes a null parent and attachToParent false to the three-argument overload. With no parent,
   * LayoutInflater ignores the root element's layout_ attributes. The returned root is also
   * unattached, so the caller must add it to a hierarchy itself.
   */
  public static FragmentDashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the same object as getRootLayout, only widened to View, for callers that just need a
   * generic view.
   */
  public View getRoot() {
    return getRootLayout();
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException after inflation. With parent non-null and attachToParent false, the
   * parent only supplies LayoutParams for the root and the root is not added to it.
   */
  public static FragmentDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked to attach. With true,
    // LayoutInflater would return the parent rather than the inflated root, and bind would then
    // search the parent and cast it to FrameLayout.
    View root = inflater.inflate(AppResources.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, adds the root as the parent's last child. The return
      // value is still the inflated root, not the parent.
      parent.addView(root);
    }
    // Any missing-view or cast exception from bind is thrown after the root has already been added
    // to parent when attachToParent was true. In that case the parent is left holding the view.
    return bind(root);
  }

  /**
   * Returns the FrameLayout typed root for callers that need FrameLayout methods without casting
   * getRoot's result.
   */
  public FrameLayout getRootLayout() {
    return rootView;
  }

  /**
   * Private, so bind is the only path to an instance, and every argument bind passes has already
   * passed its null check. Arguments are positional: swapping two of the same type at the call in
   * bind, such as dashboardCustomerFirst and dashboardCustomerLast, still compiles but connects
   * each field to the wrong widget.
   */
  private FragmentDashboardBinding(FrameLayout rootView, LinearLayout dashboardAds,
      FrameLayout dashboardAdsAll, View dashboardAdsAllBackdrop, ImageButton dashboardAdsAllClose,
      LinearLayout dashboardAdsAllList, HorizontalScrollView dashboardAdsScroll,
      LinearLayout dashboardAttachCamera, LinearLayout dashboardAttachFile,
      LinearLayout dashboardAttachGallery, TextView dashboardAttachName,
      LinearLayout dashboardAttachPreview, ImageButton dashboardAttachRemove,
      View dashboardAttachScrim, LinearLayout dashboardAttachSheet, TextView dashboardAttachSub,
      ImageView dashboardAttachThumb, LinearLayout dashboardAttachVideo, TextView dashboardBrand,
      EditText dashboardChatInput, LinearLayout dashboardChatList, ImageButton dashboardChatPlus,
      ImageButton dashboardChatSend, LinearLayout dashboardComposer, FrameLayout dashboardCustomer,
      View dashboardCustomerBackdrop, ImageButton dashboardCustomerClose,
      EditText dashboardCustomerFirst, EditText dashboardCustomerLast,
      EditText dashboardCustomerNotes, EditText dashboardCustomerPhone,
      Button dashboardCustomerSubmit, LinearLayout dashboardEmpty, LinearLayout dashboardHeader,
      LinearLayout dashboardHero, ImageView dashboardHeroIcon, TextView dashboardHeroSub,
      TextView dashboardHeroTitle, ImageButton dashboardMenu, LinearLayout dashboardNews,
      View dashboardNewsDot, TextView dashboardNewsText, ProgressBar dashboardProgress,
      SwipeRefreshLayout dashboardRefresh, ScrollView dashboardScroll,
      LinearLayout dashboardTileBuy, TextView dashboardTileBuyCount, ImageView dashboardTileBuyIcon,
      TextView dashboardTileBuySub, TextView dashboardTileBuyTitle,
      LinearLayout dashboardTileLevels, TextView dashboardTileLevelsCount,
      ImageView dashboardTileLevelsIcon, TextView dashboardTileLevelsSub,
      TextView dashboardTileLevelsTitle, LinearLayout dashboardTiles) {
    // Each assignment stores the reference as given. The views stay in the inflated hierarchy, so
    // changes made through a field show on screen directly.
    this.rootView = rootView;
    this.dashboardAds = dashboardAds;
    this.dashboardAdsAll = dashboardAdsAll;
    this.dashboardAdsAllBackdrop = dashboardAdsAllBackdrop;
    this.dashboardAdsAllClose = dashboardAdsAllClose;
    this.dashboardAdsAllList = dashboardAdsAllList;
    this.dashboardAdsScroll = dashboardAdsScroll;
    this.dashboardAttachCamera = dashboardAttachCamera;
    this.dashboardAttachFile = dashboardAttachFile;
    this.dashboardAttachGallery = dashboardAttachGallery;
    this.dashboardAttachName = dashboardAttachName;
    this.dashboardAttachPreview = dashboardAttachPreview;
    this.dashboardAttachRemove = dashboardAttachRemove;
    this.dashboardAttachScrim = dashboardAttachScrim;
    this.dashboardAttachSheet = dashboardAttachSheet;
    this.dashboardAttachSub = dashboardAttachSub;
    this.dashboardAttachThumb = dashboardAttachThumb;
    this.dashboardAttachVideo = dashboardAttachVideo;
    this.dashboardBrand = dashboardBrand;
    this.dashboardChatInput = dashboardChatInput;
    this.dashboardChatList = dashboardChatList;
    this.dashboardChatPlus = dashboardChatPlus;
    this.dashboardChatSend = dashboardChatSend;
    this.dashboardComposer = dashboardComposer;
    this.dashboardCustomer = dashboardCustomer;
    this.dashboardCustomerBackdrop = dashboardCustomerBackdrop;
    this.dashboardCustomerClose = dashboardCustomerClose;
    this.dashboardCustomerFirst = dashboardCustomerFirst;
    this.dashboardCustomerLast = dashboardCustomerLast;
    this.dashboardCustomerNotes = dashboardCustomerNotes;
    this.dashboardCustomerPhone = dashboardCustomerPhone;
    this.dashboardCustomerSubmit = dashboardCustomerSubmit;
    this.dashboardEmpty = dashboardEmpty;
    this.dashboardHeader = dashboardHeader;
    this.dashboardHero = dashboardHero;
    this.dashboardHeroIcon = dashboardHeroIcon;
    this.dashboardHeroSub = dashboardHeroSub;
    this.dashboardHeroTitle = dashboardHeroTitle;
    this.dashboardMenu = dashboardMenu;
    this.dashboardNews = dashboardNews;
    this.dashboardNewsDot = dashboardNewsDot;
    this.dashboardNewsText = dashboardNewsText;
    this.dashboardProgress = dashboardProgress;
    this.dashboardRefresh = dashboardRefresh;
    this.dashboardScroll = dashboardScroll;
    this.dashboardTileBuy = dashboardTileBuy;
    this.dashboardTileBuyCount = dashboardTileBuyCount;
    this.dashboardTileBuyIcon = dashboardTileBuyIcon;
    this.dashboardTileBuySub = dashboardTileBuySub;
    this.dashboardTileBuyTitle = dashboardTileBuyTitle;
    this.dashboardTileLevels = dashboardTileLevels;
    this.dashboardTileLevelsCount = dashboardTileLevelsCount;
    this.dashboardTileLevelsIcon = dashboardTileLevelsIcon;
    this.dashboardTileLevelsSub = dashboardTileLevelsSub;
    this.dashboardTileLevelsTitle = dashboardTileLevelsTitle;
    this.dashboardTiles = dashboardTiles;
  }

  /**
   * Uses ViewBindings.findChildViewById, which searches the descendants of rootView but not
   * rootView itself, and returns null when rootView is not a ViewGroup. In that case the first
   * lookup, for dashboardAds, already fails and the exception names that id. When several
   * descendants share an id, the first child subtree in child order that contains a match supplies
   * the view.
   */
  public static FragmentDashboardBinding bind(View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the view
    // that was not found, which the error path after the block turns into a name.
    int id;
    // The labeled block is the success path: it ends in a return, so the code after it runs only
    // when a break leaves the block because a lookup returned null.
    missingId: {
      // Lookups go in the same order as the fields and stop at the first null. For that reason the
      // error reports only one missing id, and ids later in the list are never checked on a
      // failing layout.
      id = AppResources.id.dashboardAds;
      // The cast runs before the null check. A view that has this id but is not a LinearLayout
      // causes a ClassCastException here, not the missing-view exception, while a subclass of
      // LinearLayout passes.
      LinearLayout dashboardAds = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAds == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAdsAll;
      FrameLayout dashboardAdsAll = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAdsAll == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAdsAllBackdrop;
      // No cast, because the field type is View, so any view class with this id is accepted.
      View dashboardAdsAllBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (dashboardAdsAllBackdrop == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAdsAllClose;
      ImageButton dashboardAdsAllClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAdsAllClose == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAdsAllList;
      LinearLayout dashboardAdsAllList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAdsAllList == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAdsScroll;
      // The view with this id must be a HorizontalScrollView or a subclass. A vertical ScrollView
      // placed here would fail the cast.
      HorizontalScrollView dashboardAdsScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAdsScroll == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachCamera;
      LinearLayout dashboardAttachCamera = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachCamera == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachFile;
      LinearLayout dashboardAttachFile = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachFile == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachGallery;
      LinearLayout dashboardAttachGallery = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachGallery == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachName;
      TextView dashboardAttachName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachName == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachPreview;
      LinearLayout dashboardAttachPreview = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachPreview == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachRemove;
      ImageButton dashboardAttachRemove = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachRemove == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachScrim;
      View dashboardAttachScrim = ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachScrim == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachSheet;
      LinearLayout dashboardAttachSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachSheet == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachSub;
      TextView dashboardAttachSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachSub == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachThumb;
      ImageView dashboardAttachThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachThumb == null) {
        break missingId;
      }

      id = AppResources.id.dashboardAttachVideo;
      LinearLayout dashboardAttachVideo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardAttachVideo == null) {
        break missingId;
      }

      id = AppResources.id.dashboardBrand;
      TextView dashboardBrand = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardBrand == null) {
        break missingId;
      }

      id = AppResources.id.dashboardChatInput;
      // The field types follow each view's class. For example, the three customer text fields
      // further down are cast to EditText, so a plain TextView with one of those ids would throw
      // ClassCastException rather than being bound.
      EditText dashboardChatInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dashboardChatInput == null) {
        break missingId;
      }

      id = AppResources.id.dashboardChatList;
      LinearLayout dashboardChatList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardChatList == null) {
        break missingId;
      }

      id = AppResources.id.dashboardChatPlus;
      ImageButton dashboardChatPlus = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashboardChatPlus == null) {
        break missingId;
      }

      id = AppResources.id.dashboardChatSend;
      ImageButton dashboardChatSend = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashboardChatSend == null) {
        break missingId;
      }

      id = AppResources.id.dashboardComposer;
      LinearLayout dashboardComposer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardComposer == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomer;
      FrameLayout dashboardCustomer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomer == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerBackdrop;
      View dashboardCustomerBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerBackdrop == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerClose;
      ImageButton dashboardCustomerClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerClose == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerFirst;
      EditText dashboardCustomerFirst = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerFirst == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerLast;
      EditText dashboardCustomerLast = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerLast == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerNotes;
      EditText dashboardCustomerNotes = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerNotes == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerPhone;
      EditText dashboardCustomerPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerPhone == null) {
        break missingId;
      }

      id = AppResources.id.dashboardCustomerSubmit;
      // Button is the only widget type in this binding that is not a layout, image view, text view
      // or plain View. A MaterialButton or any other Button subclass would pass this cast.
      Button dashboardCustomerSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCustomerSubmit == null) {
        break missingId;
      }

      id = AppResources.id.dashboardEmpty;
      LinearLayout dashboardEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardEmpty == null) {
        break missingId;
      }

      id = AppResources.id.dashboardHeader;
      LinearLayout dashboardHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardHeader == null) {
        break missingId;
      }

      id = AppResources.id.dashboardHero;
      LinearLayout dashboardHero = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardHero == null) {
        break missingId;
      }

      id = AppResources.id.dashboardHeroIcon;
      ImageView dashboardHeroIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardHeroIcon == null) {
        break missingId;
      }

      id = AppResources.id.dashboardHeroSub;
      TextView dashboardHeroSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardHeroSub == null) {
        break missingId;
      }

      id = AppResources.id.dashboardHeroTitle;
      TextView dashboardHeroTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardHeroTitle == null) {
        break missingId;
      }

      id = AppResources.id.dashboardMenu;
      ImageButton dashboardMenu = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dashboardMenu == null) {
        break missingId;
      }

      id = AppResources.id.dashboardNews;
      LinearLayout dashboardNews = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardNews == null) {
        break missingId;
      }

      id = AppResources.id.dashboardNewsDot;
      View dashboardNewsDot = ViewBindings.findChildViewById(rootView, id);
      if (dashboardNewsDot == null) {
        break missingId;
      }

      id = AppResources.id.dashboardNewsText;
      TextView dashboardNewsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardNewsText == null) {
        break missingId;
      }

      id = AppResources.id.dashboardProgress;
      ProgressBar dashboardProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dashboardProgress == null) {
        break missingId;
      }

      id = AppResources.id.dashboardRefresh;
      // The cast needs the library class on the runtime classpath. The view found under this id
      // must be that layout or a subclass, not a differently named refresh container.
      SwipeRefreshLayout dashboardRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardRefresh == null) {
        break missingId;
      }

      id = AppResources.id.dashboardScroll;
      // This vertical ScrollView and the swipe refresh layout above are looked up independently by
      // id. bind checks neither their nesting nor any other parent–child relation, only that each
      // id resolves somewhere under rootView.
      ScrollView dashboardScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardScroll == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileBuy;
      LinearLayout dashboardTileBuy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileBuy == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileBuyCount;
      TextView dashboardTileBuyCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileBuyCount == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileBuyIcon;
      ImageView dashboardTileBuyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileBuyIcon == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileBuySub;
      TextView dashboardTileBuySub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileBuySub == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileBuyTitle;
      TextView dashboardTileBuyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileBuyTitle == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileLevels;
      LinearLayout dashboardTileLevels = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileLevels == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileLevelsCount;
      TextView dashboardTileLevelsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileLevelsCount == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileLevelsIcon;
      ImageView dashboardTileLevelsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileLevelsIcon == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileLevelsSub;
      TextView dashboardTileLevelsSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileLevelsSub == null) {
        break missingId;
      }

      id = AppResources.id.dashboardTileLevelsTitle;
      TextView dashboardTileLevelsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTileLevelsTitle == null) {
        break missingId;
      }

      // This is the last of the 55 lookups, and none of them is skipped. Reaching the return below
      // means every child id resolved to a non-null view of the expected class.
      id = AppResources.id.dashboardTiles;
      LinearLayout dashboardTiles = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTiles == null) {
        break missingId;
      }

      // rootView is cast only after all children are found. A non-FrameLayout root that does
      // contain every child passes every lookup and then fails here with a ClassCastException.
      return new FragmentDashboardBinding((FrameLayout) rootView, dashboardAds, dashboardAdsAll,
          dashboardAdsAllBackdrop, dashboardAdsAllClose, dashboardAdsAllList, dashboardAdsScroll,
          dashboardAttachCamera, dashboardAttachFile, dashboardAttachGallery, dashboardAttachName,
          dashboardAttachPreview, dashboardAttachRemove, dashboardAttachScrim, dashboardAttachSheet,
          dashboardAttachSub, dashboardAttachThumb, dashboardAttachVideo, dashboardBrand,
          dashboardChatInput, dashboardChatList, dashboardChatPlus, dashboardChatSend,
          dashboardComposer, dashboardCustomer, dashboardCustomerBackdrop, dashboardCustomerClose,
          dashboardCustomerFirst, dashboardCustomerLast, dashboardCustomerNotes,
          dashboardCustomerPhone, dashboardCustomerSubmit, dashboardEmpty, dashboardHeader,
          dashboardHero, dashboardHeroIcon, dashboardHeroSub, dashboardHeroTitle, dashboardMenu,
          dashboardNews, dashboardNewsDot, dashboardNewsText, dashboardProgress, dashboardRefresh,
          dashboardScroll, dashboardTileBuy, dashboardTileBuyCount, dashboardTileBuyIcon,
          dashboardTileBuySub, dashboardTileBuyTitle, dashboardTileLevels, dashboardTileLevelsCount,
          dashboardTileLevelsIcon, dashboardTileLevelsSub, dashboardTileLevelsTitle, dashboardTiles);
    }
    // Reached only through a break, so id holds the failing lookup's id. getResourceName turns it
    // into its full resource name. If the id is not in the app's resources, this call throws a
    // Resources.NotFoundException instead of reaching the throw below.
    String missingId = rootView.getResources().getResourceName(id);
    // Worked example: for a layout lacking dashboardChatSend, the 21 lookups before it succeed,
    // the break happens at its null check, id holds AppResources.id.dashboardChatSend, and the
    // message is "Missing required view with ID: " followed by that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
