/*
 * Holds typed references to the children of the fragment_routine layout, which is rooted in a
 * ScrollView. These are the month buttons and label, a GridLayout calendar, progress bar and text,
 * a status text, a training card, an included page header, and three steps. Each step has a
 * CheckBox, a chip LinearLayout, a dot View and a label. inflate builds the views and passes the
 * root to bind, which resolves every child and delegates the header to
 * IncludePageHeaderBinding.bind. It throws NullPointerException on the first id it cannot find, so
 * a returned instance has every field set and stays unchanged.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

public final class FragmentRoutineBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnNextMonth;

  @NonNull
  public final ImageButton btnPrevMonth;

  @NonNull
  public final FrameLayout cardTraining;

  @NonNull
  public final GridLayout routineCalendar;

  /**
   * A nested binding rather than a view; the header's root and its pageBack, pageHeaderEnd and
   * pageTitle children are reached through this object.
   */
  @NonNull
  public final IncludePageHeaderBinding routineHeader;

  @NonNull
  public final TextView routineMonthLabel;

  @NonNull
  public final ProgressBar routineProgressBar;

  @NonNull
  public final TextView routineProgressText;

  @NonNull
  public final TextView routineStatus;

  /**
   * No array or list covers the three steps; each step's four fields are reached only by their own
   * names.
   */
  @NonNull
  public final CheckBox step1;

  @NonNull
  public final LinearLayout step1Chip;

  /**
   * Typed as plain View, as are step2Dot and step3Dot, so only View methods are available without
   * a cast.
   */
  @NonNull
  public final View step1Dot;

  @NonNull
  public final TextView step1Label;

  @NonNull
  public final CheckBox step2;

  @NonNull
  public final LinearLayout step2Chip;

  @NonNull
  public final View step2Dot;

  @NonNull
  public final TextView step2Label;

  @NonNull
  public final CheckBox step3;

  @NonNull
  public final LinearLayout step3Chip;

  @NonNull
  public final View step3Dot;

  @NonNull
  public final TextView step3Label;

  /**
   * Receives the header's already bound object, not its view; bind is the only caller.
   */
  private FragmentRoutineBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnNextMonth,
      @NonNull ImageButton btnPrevMonth, @NonNull FrameLayout cardTraining,
      @NonNull GridLayout routineCalendar, @NonNull IncludePageHeaderBinding routineHeader,
      @NonNull TextView routineMonthLabel, @NonNull ProgressBar routineProgressBar,
      @NonNull TextView routineProgressText, @NonNull TextView routineStatus,
      @NonNull CheckBox step1, @NonNull LinearLayout step1Chip, @NonNull View step1Dot,
      @NonNull TextView step1Label, @NonNull CheckBox step2, @NonNull LinearLayout step2Chip,
      @NonNull View step2Dot, @NonNull TextView step2Label, @NonNull CheckBox step3,
      @NonNull LinearLayout step3Chip, @NonNull View step3Dot, @NonNull TextView step3Label) {
    this.rootView = rootView;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.cardTraining = cardTraining;
    this.routineCalendar = routineCalendar;
    this.routineHeader = routineHeader;
    this.routineMonthLabel = routineMonthLabel;
    this.routineProgressBar = routineProgressBar;
    this.routineProgressText = routineProgressText;
    this.routineStatus = routineStatus;
    this.step1 = step1;
    this.step1Chip = step1Chip;
    this.step1Dot = step1Dot;
    this.step1Label = step1Label;
    this.step2 = step2;
    this.step2Chip = step2Chip;
    this.step2Dot = step2Dot;
    this.step2Label = step2Label;
    this.step3 = step3;
    this.step3Chip = step3Chip;
    this.step3Dot = step3Dot;
    this.step3Label = step3Label;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoutineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoutineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root comes back for bind; attaching is done
    // by hand just below.
    View root = inflater.inflate(AppResources.layout.fragment_routine, parent, false);
    // parent must be non-null whenever this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoutineBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Lookups follow field names alphabetically, so btnNextMonth is checked first and step3Label
      // last. If routineStatus and step1 are both absent, only routineStatus is reported.
      id = AppResources.id.btnNextMonth;
      ImageButton btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = AppResources.id.btnPrevMonth;
      ImageButton btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = AppResources.id.cardTraining;
      FrameLayout cardTraining = ViewBindings.findChildViewById(rootView, id);
      if (cardTraining == null) {
        break missingId;
      }

      id = AppResources.id.routineCalendar;
      GridLayout routineCalendar = ViewBindings.findChildViewById(rootView, id);
      if (routineCalendar == null) {
        break missingId;
      }

      id = AppResources.id.routineHeader;
      // Found as a plain View; checking its type and children is left to
      // IncludePageHeaderBinding.bind.
      View routineHeader = ViewBindings.findChildViewById(rootView, id);
      if (routineHeader == null) {
        break missingId;
      }
      // This call can throw its own NullPointerException naming pageBack, pageHeaderEnd or
      // pageTitle instead of routineHeader. It also needs a LinearLayout root. It runs before the
      // remaining lookups here, so such an error hides any later missing id in this layout.
      IncludePageHeaderBinding binding_routineHeader = IncludePageHeaderBinding.bind(routineHeader);

      id = AppResources.id.routineMonthLabel;
      TextView routineMonthLabel = ViewBindings.findChildViewById(rootView, id);
      if (routineMonthLabel == null) {
        break missingId;
      }

      id = AppResources.id.routineProgressBar;
      ProgressBar routineProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (routineProgressBar == null) {
        break missingId;
      }

      id = AppResources.id.routineProgressText;
      TextView routineProgressText = ViewBindings.findChildViewById(rootView, id);
      if (routineProgressText == null) {
        break missingId;
      }

      id = AppResources.id.routineStatus;
      TextView routineStatus = ViewBindings.findChildViewById(rootView, id);
      if (routineStatus == null) {
        break missingId;
      }

      id = AppResources.id.step1;
      CheckBox step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = AppResources.id.step1Chip;
      LinearLayout step1Chip = ViewBindings.findChildViewById(rootView, id);
      if (step1Chip == null) {
        break missingId;
      }

      id = AppResources.id.step1Dot;
      View step1Dot = ViewBindings.findChildViewById(rootView, id);
      if (step1Dot == null) {
        break missingId;
      }

      id = AppResources.id.step1Label;
      TextView step1Label = ViewBindings.findChildViewById(rootView, id);
      if (step1Label == null) {
        break missingId;
      }

      id = AppResources.id.step2;
      CheckBox step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = AppResources.id.step2Chip;
      LinearLayout step2Chip = ViewBindings.findChildViewById(rootView, id);
      if (step2Chip == null) {
        break missingId;
      }

      id = AppResources.id.step2Dot;
      View step2Dot = ViewBindings.findChildViewById(rootView, id);
      if (step2Dot == null) {
        break missingId;
      }

      id = AppResources.id.step2Label;
      TextView step2Label = ViewBindings.findChildViewById(rootView, id);
      if (step2Label == null) {
        break missingId;
      }

      id = AppResources.id.step3;
      CheckBox step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = AppResources.id.step3Chip;
      LinearLayout step3Chip = ViewBindings.findChildViewById(rootView, id);
      if (step3Chip == null) {
        break missingId;
      }

      id = AppResources.id.step3Dot;
      View step3Dot = ViewBindings.findChildViewById(rootView, id);
      if (step3Dot == null) {
        break missingId;
      }

      id = AppResources.id.step3Label;
      TextView step3Label = ViewBindings.findChildViewById(rootView, id);
      if (step3Label == null) {
        break missingId;
      }

      return new FragmentRoutineBinding((ScrollView) rootView, btnNextMonth, btnPrevMonth,
          cardTraining, routineCalendar, binding_routineHeader, routineMonthLabel,
          routineProgressBar, routineProgressText, routineStatus, step1, step1Chip, step1Dot,
          step1Label, step2, step2Chip, step2Dot, step2Label, step3, step3Chip, step3Dot,
          step3Label);
    }
    // id is the last value assigned before the break, which is the failed lookup; getResourceName
    // gives it a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
