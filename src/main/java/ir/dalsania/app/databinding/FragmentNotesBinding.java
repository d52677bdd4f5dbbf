/*
 * Binds the fragment_notes layout to typed fields. inflate builds the view tree and passes it to
 * bind, which looks up each required view by id, in the order written, and gives them to the
 * private constructor. A view not found ends in a NullPointerException naming its id. The root
 * must be a LinearLayout, because bind casts it to one.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

/**
 * Created only through bind, since the constructor is private. The final fields tie each instance
 * to one view tree.
 */
public final class FragmentNotesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notesAdd;

  @NonNull
  public final ImageButton notesBack;

  @NonNull
  public final FrameLayout notesEmpty;

  @NonNull
  public final EditText notesInput;

  @NonNull
  public final LinearLayout notesList;

  @NonNull
  public final ProgressBar notesProgress;

  /**
   * Stores its arguments unchecked, relying on bind to have rejected null for each one.
   */
  private FragmentNotesBinding(@NonNull LinearLayout rootView, @NonNull TextView notesAdd,
      @NonNull ImageButton notesBack, @NonNull FrameLayout notesEmpty,
      @NonNull EditText notesInput, @NonNull LinearLayout notesList,
      @NonNull ProgressBar notesProgress) {
    this.rootView = rootView;
    this.notesAdd = notesAdd;
    this.notesBack = notesBack;
    this.notesEmpty = notesEmpty;
    this.notesInput = notesInput;
    this.notesList = notesList;
    this.notesProgress = notesProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches on its own. When attachToParent is true the view is added to
   * parent here, so parent must then be non-null.
   */
  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.fragment_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves the block with id set to the view that was not found. The return inside
    // the block is the only successful exit.
    missingId: {
      id = AppResources.id.notesAdd;
      TextView notesAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notesAdd == null) {
        break missingId;
      }

      id = AppResources.id.notesBack;
      ImageButton notesBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (notesBack == null) {
        break missingId;
      }

      id = AppResources.id.notesEmpty;
      FrameLayout notesEmpty = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (notesEmpty == null) {
        break missingId;
      }

      id = AppResources.id.notesInput;
      EditText notesInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = AppResources.id.notesList;
      LinearLayout notesList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (notesList == null) {
        break missingId;
      }

      id = AppResources.id.notesProgress;
      ProgressBar notesProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (notesProgress == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a root of another type throws
      // ClassCastException even when every child exists.
      return new FragmentNotesBinding((LinearLayout) rootView, notesAdd, notesBack, notesEmpty,
          notesInput, notesList, notesProgress);
    }
    // Worked case: with notesInput absent, the first three lookups pass and the fourth breaks, so
    // the message names the notesInput resource even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
