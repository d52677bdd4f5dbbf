/*
 * Binds the fragment_native_partner layout to typed references. Whether the caller starts from a
 * LayoutInflater or from a view tree it already has, control reaches bind, which finds each
 * required child by id, casts it to its declared widget type and hands the results to the private
 * constructor. The constructor stores them in final public fields that callers read directly. The
 * page header is not kept as a plain view: it is wrapped in its own IncludePageHeaderBinding. If a
 * required view is absent, binding stops with a NullPointerException that names the first id not
 * found.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.dalsania.app.AppResources;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * All fields are final, so a binding stays tied to the one view tree it was built from, and a new
 * tree needs a new binding.
 */
public final class FragmentNativePartnerBinding {
  /**
   * Exposed only through getRoot. bind casts the view it was given to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText nativeApplyFirst;

  @NonNull
  public final LinearLayout nativeApplyForm;

  @NonNull
  public final EditText nativeApplyLast;

  @NonNull
  public final EditText nativeApplyNational;

  @NonNull
  public final TextView nativeApplySubmit;

  @NonNull
  public final TextView nativeCta;

  @NonNull
  public final TextView nativeEmpty;

  @NonNull
  public final TextView nativeFaqTitle;

  /**
   * This is a nested binding, not a view: the view found under the nativeHeader id is passed to
   * IncludePageHeaderBinding.bind. The header's own children are reached through this object.
   */
  @NonNull
  public final IncludePageHeaderBinding nativeHeader;

  @NonNull
  public final LinearLayout nativeHero;

  @NonNull
  public final TextView nativeHeroBadge;

  @NonNull
  public final TextView nativeHeroHint;

  @NonNull
  public final TextView nativeHeroSub;

  @NonNull
  public final TextView nativeHeroTitle;

  @NonNull
  public final LinearLayout nativeInviteBox;

  @NonNull
  public final TextView nativeInviteCopy;

  @NonNull
  public final TextView nativeInviteShare;

  @NonNull
  public final TextView nativeInviteUrl;

  @NonNull
  public final TextView nativeLead;

  @NonNull
  public final LinearLayout nativeLeadBox;

  @NonNull
  public final LinearLayout nativeList;

  @NonNull
  public final ProgressBar nativeProgress;

  @NonNull
  public final SwipeRefreshLayout nativeRefresh;

  @NonNull
  public final EditText nativeSearch;

  @NonNull
  public final ImageButton nativeSearchBtn;

  @NonNull
  public final TextView nativeSectionTitle;

  @NonNull
  public final LinearLayout nativeSteps;

  @NonNull
  public final LinearLayout nativeTabs;

  @NonNull
  public final HorizontalScrollView nativeTabsScroll;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the arguments are stored
   * without checks. The parameter order must match the argument order in bind's return statement.
   * Many parameters share a type (several EditText, TextView and LinearLayout), so swapping two of
   * them would still compile and would silently cross the fields.
   */
  private FragmentNativePartnerBinding(@NonNull LinearLayout rootView,
      @NonNull EditText nativeApplyFirst, @NonNull LinearLayout nativeApplyForm,
      @NonNull EditText nativeApplyLast, @NonNull EditText nativeApplyNational,
      @NonNull TextView nativeApplySubmit, @NonNull TextView nativeCta, @NonNull TextView nativeEmpty,
      @NonNull TextView nativeFaqTitle, @NonNull IncludePageHeaderBinding nativeHeader,
      @NonNull LinearLayout nativeHero, @NonNull TextView nativeHeroBadge,
      @NonNull TextView nativeHeroHint, @NonNull TextView nativeHeroSub,
      @NonNull TextView nativeHeroTitle, @NonNull LinearLayout nativeInviteBox,
      @NonNull TextView nativeInviteCopy, @NonNull TextView nativeInviteShare,
      @NonNull TextView nativeInviteUrl, @NonNull TextView nativeLead,
      @NonNull LinearLayout nativeLeadBox, @NonNull LinearLayout nativeList,
      @NonNull ProgressBar nativeProgress, @NonNull SwipeRefreshLayout nativeRefresh,
      @NonNull EditText nativeSearch, @NonNull ImageButton nativeSearchBtn,
      @NonNull TextView nativeSectionTitle, @NonNull LinearLayout nativeSteps,
      @NonNull LinearLayout nativeTabs, @NonNull HorizontalScrollView nativeTabsScroll) {
    this.rootView = rootView;
    this.nativeApplyFirst = nativeApplyFirst;
    this.nativeApplyForm = nativeApplyForm;
    this.nativeApplyLast = nativeApplyLast;
    this.nativeApplyNational = nativeApplyNational;
    this.nativeApplySubmit = nativeApplySubmit;
    this.nativeCta = nativeCta;
    this.nativeEmpty = nativeEmpty;
    this.nativeFaqTitle = nativeFaqTitle;
    this.nativeHeader = nativeHeader;
    this.nativeHero = nativeHero;
    this.nativeHeroBadge = nativeHeroBadge;
    this.nativeHeroHint = nativeHeroHint;
    this.nativeHeroSub = nativeHeroSub;
    this.nativeHeroTitle = nativeHeroTitle;
    this.nativeInviteBox = nativeInviteBox;
    this.nativeInviteCopy = nativeInviteCopy;
    this.nativeInviteShare = nativeInviteShare;
    this.nativeInviteUrl = nativeInviteUrl;
    this.nativeLead = nativeLead;
    this.nativeLeadBox = nativeLeadBox;
    this.nativeList = nativeList;
    this.nativeProgress = nativeProgress;
    this.nativeRefresh = nativeRefresh;
    this.nativeSearch = nativeSearch;
    this.nativeSearchBtn = nativeSearchBtn;
    this.nativeSectionTitle = nativeSectionTitle;
    this.nativeSteps = nativeSteps;
    this.nativeTabs = nativeTabs;
    this.nativeTabsScroll = nativeTabsScroll;
  }

  /**
   * Returns the same view that was passed to bind, typed as LinearLayout.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so layout params declared on the root element get no container to apply to,
   * and the view is left unattached for the caller to place.
   */
  @NonNull
  public static FragmentNativePartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach. A non-null parent only supplies layout params
   * during inflation, and any attaching happens in the step below.
   */
  @NonNull
  public static FragmentNativePartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.fragment_native_partner, parent, false);
    // parent.addView is called directly, so attachToParent set to true requires a non-null parent.
    // The view is added before bind runs, so if a lookup then fails, the root is already inside
    // parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose ids match the layout, not only on one made by inflate. A view of
   * the wrong type makes its cast throw ClassCastException instead of reaching the missing-view
   * error.
   */
  @NonNull
  public static FragmentNativePartnerBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id that was not found.
    int id;
    // A labeled block used as a forward jump. Every successful path returns from inside the block,
    // so the code after it runs only after a break, that is, only when a view was not found.
    missingId: {
      id = AppResources.id.nativeApplyFirst;
      // ViewBindings.findChildViewById returns null when nothing under rootView carries the id,
      // and each null check below relies on that.
      EditText nativeApplyFirst = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nativeApplyFirst == null) {
        break missingId;
      }

      id = AppResources.id.nativeApplyForm;
      LinearLayout nativeApplyForm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeApplyForm == null) {
        break missingId;
      }

      id = AppResources.id.nativeApplyLast;
      EditText nativeApplyLast = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nativeApplyLast == null) {
        break missingId;
      }

      id = AppResources.id.nativeApplyNational;
      EditText nativeApplyNational = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nativeApplyNational == null) {
        break missingId;
      }

      id = AppResources.id.nativeApplySubmit;
      TextView nativeApplySubmit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeApplySubmit == null) {
        break missingId;
      }

      id = AppResources.id.nativeCta;
      TextView nativeCta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeCta == null) {
        break missingId;
      }

      id = AppResources.id.nativeEmpty;
      TextView nativeEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeEmpty == null) {
        break missingId;
      }

      id = AppResources.id.nativeFaqTitle;
      TextView nativeFaqTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeFaqTitle == null) {
        break missingId;
      }

      id = AppResources.id.nativeHeader;
      // Fetched as a plain View because it is handed to the header's own binding class rather than
      // stored as a widget.
      View nativeHeader = ViewBindings.findChildViewById(rootView, id);
      if (nativeHeader == null) {
        break missingId;
      }
      // The nested bind runs before the lookups that follow, so anything it throws surfaces ahead
      // of a view missing later in this order.
      IncludePageHeaderBinding binding_nativeHeader = IncludePageHeaderBinding.bind(nativeHeader);

      id = AppResources.id.nativeHero;
      LinearLayout nativeHero = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeHero == null) {
        break missingId;
      }

      id = AppResources.id.nativeHeroBadge;
      TextView nativeHeroBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeHeroBadge == null) {
        break missingId;
      }

      id = AppResources.id.nativeHeroHint;
      TextView nativeHeroHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeHeroHint == null) {
        break missingId;
      }

      id = AppResources.id.nativeHeroSub;
      TextView nativeHeroSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeHeroSub == null) {
        break missingId;
      }

      id = AppResources.id.nativeHeroTitle;
      TextView nativeHeroTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeHeroTitle == null) {
        break missingId;
      }

      id = AppResources.id.nativeInviteBox;
      LinearLayout nativeInviteBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeInviteBox == null) {
        break missingId;
      }

      id = AppResources.id.nativeInviteCopy;
      TextView nativeInviteCopy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeInviteCopy == null) {
        break missingId;
      }

      id = AppResources.id.nativeInviteShare;
      TextView nativeInviteShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeInviteShare == null) {
        break missingId;
      }

      id = AppResources.id.nativeInviteUrl;
      TextView nativeInviteUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeInviteUrl == null) {
        break missingId;
      }

      id = AppResources.id.nativeLead;
      TextView nativeLead = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeLead == null) {
        break missingId;
      }

      id = AppResources.id.nativeLeadBox;
      LinearLayout nativeLeadBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeLeadBox == null) {
        break missingId;
      }

      id = AppResources.id.nativeList;
      LinearLayout nativeList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeList == null) {
        break missingId;
      }

      id = AppResources.id.nativeProgress;
      ProgressBar nativeProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (nativeProgress == null) {
        break missingId;
      }

      id = AppResources.id.nativeRefresh;
      SwipeRefreshLayout nativeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeRefresh == null) {
        break missingId;
      }

      id = AppResources.id.nativeSearch;
      EditText nativeSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nativeSearch == null) {
        break missingId;
      }

      id = AppResources.id.nativeSearchBtn;
      ImageButton nativeSearchBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (nativeSearchBtn == null) {
        break missingId;
      }

      id = AppResources.id.nativeSectionTitle;
      TextView nativeSectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeSectionTitle == null) {
        break missingId;
      }

      id = AppResources.id.nativeSteps;
      LinearLayout nativeSteps = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeSteps == null) {
        break missingId;
      }

      id = AppResources.id.nativeTabs;
      LinearLayout nativeTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeTabs == null) {
        break missingId;
      }

      id = AppResources.id.nativeTabsScroll;
      HorizontalScrollView nativeTabsScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nativeTabsScroll == null) {
        break missingId;
      }

      // The cast of rootView happens only here, so a root of the wrong type fails with
      // ClassCastException even when every child was found.
      return new FragmentNativePartnerBinding((LinearLayout) rootView, nativeApplyFirst,
          nativeApplyForm, nativeApplyLast, nativeApplyNational, nativeApplySubmit, nativeCta,
          nativeEmpty, nativeFaqTitle, binding_nativeHeader, nativeHero, nativeHeroBadge,
          nativeHeroHint, nativeHeroSub, nativeHeroTitle, nativeInviteBox, nativeInviteCopy,
          nativeInviteShare, nativeInviteUrl, nativeLead, nativeLeadBox, nativeList, nativeProgress,
          nativeRefresh, nativeSearch, nativeSearchBtn, nativeSectionTitle, nativeSteps, nativeTabs,
          nativeTabsScroll);
    }
    // Lookups run in the order written, so the first absent view decides the message. For example,
    // if nativeCta and nativeSearch are both absent, the nativeCta check breaks first, id still
    // holds AppResources.id.nativeCta, and nativeSearch is not reported until nativeCta exists.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to the full resource name, which has the form
    // package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
