/*
 * Binds the commissions screen layout, a FrameLayout root with nine required children, to one
 * typed holder. These are a back button, an empty-state container with its text, a list container,
 * a progress bar and four text views. The two inflate overloads and bind form one path: inflate
 * creates the tree from the layout resource, optionally adds it to a parent, and always finishes
 * in bind. bind looks the nine ids up in a fixed order and stops at the first one missing. So a
 * returned binding always has every field set, and a broken layout fails at bind time with the
 * offending id named.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

/**
 * The only way to get an instance is through inflate or bind, since the constructor is private.
 */
public final class FragmentCommissionsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton commissionsBack;

  @NonNull
  public final FrameLayout commissionsEmpty;

  @NonNull
  public final TextView commissionsEmptyText;

  @NonNull
  public final LinearLayout commissionsList;

  @NonNull
  public final TextView commissionsPaid;

  @NonNull
  public final TextView commissionsPending;

  @NonNull
  public final ProgressBar commissionsProgress;

  @NonNull
  public final TextView commissionsSoldCount;

  @NonNull
  public final TextView commissionsTotal;

  /**
   * Called only from bind after all nine lookups succeed. It copies the views into final fields
   * without further checks, so the non-null promise on each field rests on those lookups.
   */
  private FragmentCommissionsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton commissionsBack, @NonNull FrameLayout commissionsEmpty,
      @NonNull TextView commissionsEmptyText, @NonNull LinearLayout commissionsList,
      @NonNull TextView commissionsPaid, @NonNull TextView commissionsPending,
      @NonNull ProgressBar commissionsProgress, @NonNull TextView commissionsSoldCount,
      @NonNull TextView commissionsTotal) {
    this.rootView = rootView;
    this.commissionsBack = commissionsBack;
    this.commissionsEmpty = commissionsEmpty;
    this.commissionsEmptyText = commissionsEmptyText;
    this.commissionsList = commissionsList;
    this.commissionsPaid = commissionsPaid;
    this.commissionsPending = commissionsPending;
    this.commissionsProgress = commissionsProgress;
    this.commissionsSoldCount = commissionsSoldCount;
    this.commissionsTotal = commissionsTotal;
  }

  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root view that was passed to bind, cast to FrameLayout. It is not a copy or
    // a fresh inflation.
    return rootView;
  }

  @NonNull
  public static FragmentCommissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attaching off. The root is returned unattached, and no
    // layout parameters come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets the root take layout parameters
    // suited to that parent. Attaching is left to the following addView, so it happens at most
    // once.
    View root = inflater.inflate(AppResources.layout.fragment_commissions, parent, false);
    if (attachToParent) {
      // This runs only when the caller asked to attach, and parent must be non-null then.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommissionsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each of the nine steps first stores its id, then looks the view up under rootView, then
    // breaks on null. Because of that order, id is correct whenever control leaves the block.
    missingId: {
      id = AppResources.id.commissionsBack;
      ImageButton commissionsBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (commissionsBack == null) {
        break missingId;
      }

      id = AppResources.id.commissionsEmpty;
      // The empty-state container is its own required FrameLayout, separate from the root. Its
      // text view is then looked up as a separate required child.
      FrameLayout commissionsEmpty = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (commissionsEmpty == null) {
        break missingId;
      }

      id = AppResources.id.commissionsEmptyText;
      TextView commissionsEmptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commissionsEmptyText == null) {
        break missingId;
      }

      id = AppResources.id.commissionsList;
      LinearLayout commissionsList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (commissionsList == null) {
        break missingId;
      }

      id = AppResources.id.commissionsPaid;
      TextView commissionsPaid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commissionsPaid == null) {
        break missingId;
      }

      id = AppResources.id.commissionsPending;
      TextView commissionsPending = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commissionsPending == null) {
        break missingId;
      }

      id = AppResources.id.commissionsProgress;
      // A ProgressBar found here must really be one, since the cast throws ClassCastException for
      // any other view class carrying this id.
      ProgressBar commissionsProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (commissionsProgress == null) {
        break missingId;
      }

      id = AppResources.id.commissionsSoldCount;
      TextView commissionsSoldCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commissionsSoldCount == null) {
        break missingId;
      }

      id = AppResources.id.commissionsTotal;
      TextView commissionsTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commissionsTotal == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Six of them are TextViews or share
      // a type, so a reordering would compile and put the wrong view behind a field.
      return new FragmentCommissionsBinding((FrameLayout) rootView, commissionsBack,
          commissionsEmpty, commissionsEmptyText, commissionsList, commissionsPaid,
          commissionsPending, commissionsProgress, commissionsSoldCount, commissionsTotal);
    }
    // Reached only after a break, with id left at the failing lookup. For example, if
    // commissionsSoldCount and commissionsTotal are both missing, seven lookups succeed, the
    // eighth breaks, and the message names commissionsSoldCount. commissionsTotal is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
