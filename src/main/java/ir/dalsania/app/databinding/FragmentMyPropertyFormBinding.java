/*
 * Gives typed access to the views of a property form layout, so callers do not have to look them
 * up one by one. One path reads the layout through inflate, which may attach the new root to a
 * parent and then passes that root to bind. The other path passes an already inflated root
 * straight to bind. bind looks up each child id under the root in a fixed order, stopping at the
 * first one that is missing, and wraps the included header in its own binding. Only when every
 * lookup succeeds does it call the private constructor, which stores the root and the 36 public
 * view fields.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.dalsania.app.AppResources;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private,
 * so every binding that exists has passed all of bind's lookups.
 */
public final class FragmentMyPropertyFormBinding {
    /**
     * Each public field is final and set once in the constructor, and bind never calls the
     * constructor with a null argument, so none of these fields is null on a binding that was
     * returned.
     */
    public final Spinner mpFormCategory;
    public final Spinner mpFormCity;
    public final EditText mpFormDesc;
    public final TextView mpFormDoc1Action;
    public final TextView mpFormDoc1Hint;
    public final LinearLayout mpFormDoc1Pick;
    public final TextView mpFormDoc2Action;
    public final TextView mpFormDoc2Hint;
    public final LinearLayout mpFormDoc2Pick;
    public final LinearLayout mpFormDropzone;
    public final TextView mpFormError;
    /**
     * Unlike the other fields, this holds a nested binding built from the included header view
     * rather than the view itself, so the header's own children are reached through it.
     */
    public final IncludePageHeaderBinding mpFormHeader;
    public final EditText mpFormLat;
    public final EditText mpFormLng;
    public final EditText mpFormLocation;
    public final TextView mpFormMapAction;
    public final TextView mpFormMapClear;
    public final TextView mpFormMapConfirm;
    public final TextView mpFormMapHint;
    public final LinearLayout mpFormMapPick;
    public final LinearLayout mpFormMapWrap;
    public final TextView mpFormPhotoHint;
    public final LinearLayout mpFormPhotos;
    /**
     * bind finds this scroll view and mpFormPhotos separately, each by id under the root, and does
     * not check that one sits inside the other.
     */
    public final HorizontalScrollView mpFormPhotosScroll;
    public final EditText mpFormPpm;
    public final EditText mpFormPrice;
    public final ProgressBar mpFormProgress;
    public final EditText mpFormSize;
    public final TextView mpFormSizeLabel;
    public final LinearLayout mpFormSpecs;
    public final TextView mpFormSubmit;
    public final TextView mpFormSubtitle;
    public final EditText mpFormTitle;
    public final TextView mpFormVideoAction;
    public final TextView mpFormVideoHint;
    public final LinearLayout mpFormVideoPick;
    /**
     * This is the exact view passed to bind, cast to LinearLayout, and it is exposed only through
     * getRoot.
     */
    private final LinearLayout rootView;

    /**
     * Convenience form for callers that add the view themselves: with no parent the root gets no
     * layout params from a parent, and it is not attached anywhere.
     */
    public static FragmentMyPropertyFormBinding inflate(LayoutInflater inflater) {
        // Passing null together with false is the one combination the three-argument form accepts
        // without a parent.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. The returned binding's root is the freshly
     * inflated view whether or not it was attached.
     */
    public static FragmentMyPropertyFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToRoot false, even when the caller asks to
        // attach. A non-null parent still supplies layout params for the root, and attaching
        // stays a separate step below. This way the returned view is always the layout root, never
        // the parent.
        View root = inflater.inflate(AppResources.layout.fragment_my_property_form, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
        // The view is added before bind runs, but bind searches only under the inflated view, so
        // the order does not change which views are found.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so if a required id is missing, bind throws
        // while the root is already a child of parent.
        return bind(root);
    }

    /**
     * Returns the layout root, not any parent it was attached to; for a binding from inflate this
     * is the view the inflater just created.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The parameters follow the field order, with the root first. Many have the same type, such as
     * the TextView group, so two swapped arguments in bind would still compile and silently bind
     * the wrong views.
     */
    private FragmentMyPropertyFormBinding(LinearLayout rootView,
                                         Spinner mpFormCategory,
                                         Spinner mpFormCity,
                                         EditText mpFormDesc,
                                         TextView mpFormDoc1Action,
                                         TextView mpFormDoc1Hint,
                                         LinearLayout mpFormDoc1Pick,
                                         TextView mpFormDoc2Action,
                                         TextView mpFormDoc2Hint,
                                         LinearLayout mpFormDoc2Pick,
                                         LinearLayout mpFormDropzone,
                                         TextView mpFormError,
                                         IncludePageHeaderBinding mpFormHeader,
                                         EditText mpFormLat,
                                         EditText mpFormLng,
                                         EditText mpFormLocation,
                                         TextView mpFormMapAction,
                                         TextView mpFormMapClear,
                                         TextView mpFormMapConfirm,
                                         TextView mpFormMapHint,
                                         LinearLayout mpFormMapPick,
                                         LinearLayout mpFormMapWrap,
                                         TextView mpFormPhotoHint,
                                         LinearLayout mpFormPhotos,
                                         HorizontalScrollView mpFormPhotosScroll,
                                         EditText mpFormPpm,
                                         EditText mpFormPrice,
                                         ProgressBar mpFormProgress,
                                         EditText mpFormSize,
                                         TextView mpFormSizeLabel,
                                         LinearLayout mpFormSpecs,
                                         TextView mpFormSubmit,
                                         TextView mpFormSubtitle,
                                         EditText mpFormTitle,
                                         TextView mpFormVideoAction,
                                         TextView mpFormVideoHint,
                                         LinearLayout mpFormVideoPick) {
        // Plain assignments with no checks, because bind has already confirmed that every argument
        // is non-null.
        this.rootView = rootView;
        this.mpFormCategory = mpFormCategory;
        this.mpFormCity = mpFormCity;
        this.mpFormDesc = mpFormDesc;
        this.mpFormDoc1Action = mpFormDoc1Action;
        this.mpFormDoc1Hint = mpFormDoc1Hint;
        this.mpFormDoc1Pick = mpFormDoc1Pick;
        this.mpFormDoc2Action = mpFormDoc2Action;
        this.mpFormDoc2Hint = mpFormDoc2Hint;
        this.mpFormDoc2Pick = mpFormDoc2Pick;
        this.mpFormDropzone = mpFormDropzone;
        this.mpFormError = mpFormError;
        this.mpFormHeader = mpFormHeader;
        this.mpFormLat = mpFormLat;
        this.mpFormLng = mpFormLng;
        this.mpFormLocation = mpFormLocation;
        this.mpFormMapAction = mpFormMapAction;
        this.mpFormMapClear = mpFormMapClear;
        this.mpFormMapConfirm = mpFormMapConfirm;
        this.mpFormMapHint = mpFormMapHint;
        this.mpFormMapPick = mpFormMapPick;
        this.mpFormMapWrap = mpFormMapWrap;
        this.mpFormPhotoHint = mpFormPhotoHint;
        this.mpFormPhotos = mpFormPhotos;
        this.mpFormPhotosScroll = mpFormPhotosScroll;
        this.mpFormPpm = mpFormPpm;
        this.mpFormPrice = mpFormPrice;
        this.mpFormProgress = mpFormProgress;
        this.mpFormSize = mpFormSize;
        this.mpFormSizeLabel = mpFormSizeLabel;
        this.mpFormSpecs = mpFormSpecs;
        this.mpFormSubmit = mpFormSubmit;
        this.mpFormSubtitle = mpFormSubtitle;
        this.mpFormTitle = mpFormTitle;
        this.mpFormVideoAction = mpFormVideoAction;
        this.mpFormVideoHint = mpFormVideoHint;
        this.mpFormVideoPick = mpFormVideoPick;
    }

    /**
     * Expects view to be the root of this form layout, a LinearLayout, whether it came from
     * inflate or was inflated elsewhere. Nothing is inflated here; each child is looked up by id
     * under view. The method either returns a complete binding or throws, and it never returns
     * null or a partly filled binding.
     */
    public static FragmentMyPropertyFormBinding bind(View view) {
        // id holds the id being looked up, so a missing view can be named in the error
        int id;
        // Declared before the nesting because it is assigned inside the if condition further down,
        // which a declaration inside the block could not do.
        View mpFormHeader;
        // The lookups run in the same order as the constructor parameters. When several ids are
        // missing, this order decides which one the exception reports.
        id = AppResources.id.mpFormCategory;
        // The cast is checked at runtime. A view that exists under this id but has another type
        // raises ClassCastException here, not the missing-view exception at the end.
        Spinner mpFormCategory = (Spinner) ViewBindings.findChildViewById(view, id);
        if (mpFormCategory != null) {
            id = AppResources.id.mpFormCity;
            Spinner mpFormCity = (Spinner) ViewBindings.findChildViewById(view, id);
            if (mpFormCity != null) {
                id = AppResources.id.mpFormDesc;
                // Each found view stays local to its nested block, so the final constructor call
                // can see it only through this chain of non-null checks.
                EditText mpFormDesc = (EditText) ViewBindings.findChildViewById(view, id);
                if (mpFormDesc != null) {
                    id = AppResources.id.mpFormDoc1Action;
                    TextView mpFormDoc1Action = (TextView) ViewBindings.findChildViewById(view, id);
                    if (mpFormDoc1Action != null) {
                        id = AppResources.id.mpFormDoc1Hint;
                        TextView mpFormDoc1Hint = (TextView) ViewBindings.findChildViewById(view, id);
                        if (mpFormDoc1Hint != null) {
                            id = AppResources.id.mpFormDoc1Pick;
                            // The pick areas are looked up as LinearLayout, so a layout that
                            // changes one of them to another container type fails at this cast.
                            LinearLayout mpFormDoc1Pick = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (mpFormDoc1Pick != null) {
                                id = AppResources.id.mpFormDoc2Action;
                                TextView mpFormDoc2Action = (TextView) ViewBindings.findChildViewById(view, id);
                                if (mpFormDoc2Action != null) {
                                    id = AppResources.id.mpFormDoc2Hint;
                                    TextView mpFormDoc2Hint = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (mpFormDoc2Hint != null) {
                                        id = AppResources.id.mpFormDoc2Pick;
                                        LinearLayout mpFormDoc2Pick = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                        if (mpFormDoc2Pick != null) {
                                            id = AppResources.id.mpFormDropzone;
                                            // mpFormDropzone is checked like every other view; no
                                            // lookup here is optional.
                                            LinearLayout mpFormDropzone = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (mpFormDropzone != null) {
                                                id = AppResources.id.mpFormError;
                                                TextView mpFormError = (TextView) ViewBindings.findChildViewById(view, id);
                                                // The header lookup sits inside this condition, and
                                                // id is reassigned only if the error text view was
                                                // found. Because && short-circuits, a missing
                                                // mpFormError leaves id at the mpFormError id, so the
                                                // exception names the first view that failed. mpFormHeader
                                                // is kept as a plain View because the header is an
                                                // included layout wrapped in its own binding.
                                                if (mpFormError != null && (mpFormHeader = ViewBindings.findChildViewById(view, id = AppResources.id.mpFormHeader)) != null) {
                                                    // The header binding is built as soon as the header
                                                    // view is found, so it runs before mpFormLat and the
                                                    // views after it are looked up.
                                                    IncludePageHeaderBinding binding_mpFormHeader = IncludePageHeaderBinding.bind(mpFormHeader);
                                                    // From here on the lookups return to the plain
                                                    // pattern, where id is set on its own line before
                                                    // each search.
                                                    id = AppResources.id.mpFormLat;
                                                    // mpFormLat and mpFormLng are looked up as separate
                                                    // EditText views, and this binding does no parsing
                                                    // or checking of their contents.
                                                    EditText mpFormLat = (EditText) ViewBindings.findChildViewById(view, id);
                                                    if (mpFormLat != null) {
                                                        id = AppResources.id.mpFormLng;
                                                        EditText mpFormLng = (EditText) ViewBindings.findChildViewById(view, id);
                                                        if (mpFormLng != null) {
                                                            id = AppResources.id.mpFormLocation;
                                                            EditText mpFormLocation = (EditText) ViewBindings.findChildViewById(view, id);
                                                            if (mpFormLocation != null) {
                                                                id = AppResources.id.mpFormMapAction;
                                                                // The map controls (action, clear, confirm, hint,
                                                                // pick and wrap) are found one by one. Adding a new
                                                                // map control means adding both a field and a lookup
                                                                // in this chain.
                                                                TextView mpFormMapAction = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (mpFormMapAction != null) {
                                                                    id = AppResources.id.mpFormMapClear;
                                                                    TextView mpFormMapClear = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (mpFormMapClear != null) {
                                                                        id = AppResources.id.mpFormMapConfirm;
                                                                        TextView mpFormMapConfirm = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (mpFormMapConfirm != null) {
                                                                            id = AppResources.id.mpFormMapHint;
                                                                            TextView mpFormMapHint = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (mpFormMapHint != null) {
                                                                                id = AppResources.id.mpFormMapPick;
                                                                                LinearLayout mpFormMapPick = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                if (mpFormMapPick != null) {
                                                                                    id = AppResources.id.mpFormMapWrap;
                                                                                    LinearLayout mpFormMapWrap = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                    if (mpFormMapWrap != null) {
                                                                                        id = AppResources.id.mpFormPhotoHint;
                                                                                        TextView mpFormPhotoHint = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (mpFormPhotoHint != null) {
                                                                                            id = AppResources.id.mpFormPhotos;
                                                                                            LinearLayout mpFormPhotos = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                            if (mpFormPhotos != null) {
                                                                                                id = AppResources.id.mpFormPhotosScroll;
                                                                                                // Cast to HorizontalScrollView. A plain ScrollView
                                                                                                // with this id would fail here, because the two
                                                                                                // types are not related by inheritance.
                                                                                                HorizontalScrollView mpFormPhotosScroll = (HorizontalScrollView) ViewBindings.findChildViewById(view, id);
                                                                                                if (mpFormPhotosScroll != null) {
                                                                                                    id = AppResources.id.mpFormPpm;
                                                                                                    // mpFormPpm is found only as an EditText, and this
                                                                                                    // binding does not connect it to mpFormPrice or
                                                                                                    // mpFormSize.
                                                                                                    EditText mpFormPpm = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                                    if (mpFormPpm != null) {
                                                                                                        id = AppResources.id.mpFormPrice;
                                                                                                        EditText mpFormPrice = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                                        if (mpFormPrice != null) {
                                                                                                            id = AppResources.id.mpFormProgress;
                                                                                                            // The progress bar is required like the input
                                                                                                            // fields, so a layout without it cannot be bound at
                                                                                                            // all.
                                                                                                            ProgressBar mpFormProgress = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                                                                                            if (mpFormProgress != null) {
                                                                                                                id = AppResources.id.mpFormSize;
                                                                                                                EditText mpFormSize = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                                                if (mpFormSize != null) {
                                                                                                                    id = AppResources.id.mpFormSizeLabel;
                                                                                                                    TextView mpFormSizeLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                    // Each new required view deepens this nesting by one
                                                                                                                    // level, and its id must be assigned before the
                                                                                                                    // search so that the failure message stays correct.
                                                                                                                    if (mpFormSizeLabel != null) {
                                                                                                                        id = AppResources.id.mpFormSpecs;
                                                                                                                        LinearLayout mpFormSpecs = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (mpFormSpecs != null) {
                                                                                                                            id = AppResources.id.mpFormSubmit;
                                                                                                                            TextView mpFormSubmit = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (mpFormSubmit != null) {
                                                                                                                                id = AppResources.id.mpFormSubtitle;
                                                                                                                                TextView mpFormSubtitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (mpFormSubtitle != null) {
                                                                                                                                    id = AppResources.id.mpFormTitle;
                                                                                                                                    EditText mpFormTitle = (EditText) ViewBindings.findChildViewById(view, id);
                                                                                                                                    // mpFormTitle comes late in the order even though it
                                                                                                                                    // is likely shown near the top, because the chain is
                                                                                                                                    // ordered by name and not by position in the layout.
                                                                                                                                    if (mpFormTitle != null) {
                                                                                                                                        id = AppResources.id.mpFormVideoAction;
                                                                                                                                        TextView mpFormVideoAction = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (mpFormVideoAction != null) {
                                                                                                                                            id = AppResources.id.mpFormVideoHint;
                                                                                                                                            TextView mpFormVideoHint = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (mpFormVideoHint != null) {
                                                                                                                                                id = AppResources.id.mpFormVideoPick;
                                                                                                                                                LinearLayout mpFormVideoPick = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                // This is the last lookup. Only when it succeeds is
                                                                                                                                                // the method's single return statement reached.
                                                                                                                                                if (mpFormVideoPick != null) {
                                                                                                                                                    // The arguments must follow the constructor's
                                                                                                                                                    // parameter order exactly. The root
                                                                                                                                                    // is cast to LinearLayout, so a layout whose root is
                                                                                                                                                    // another type throws ClassCastException here, not
                                                                                                                                                    // the missing-view exception.
                                                                                                                                                    return new FragmentMyPropertyFormBinding((LinearLayout) view, mpFormCategory, mpFormCity, mpFormDesc, mpFormDoc1Action, mpFormDoc1Hint, mpFormDoc1Pick, mpFormDoc2Action, mpFormDoc2Hint, mpFormDoc2Pick, mpFormDropzone, mpFormError, binding_mpFormHeader, mpFormLat, mpFormLng, mpFormLocation, mpFormMapAction, mpFormMapClear, mpFormMapConfirm, mpFormMapHint, mpFormMapPick, mpFormMapWrap, mpFormPhotoHint, mpFormPhotos, mpFormPhotosScroll, mpFormPpm, mpFormPrice, mpFormProgress, mpFormSize, mpFormSizeLabel, mpFormSpecs, mpFormSubmit, mpFormSubtitle, mpFormTitle, mpFormVideoAction, mpFormVideoHint, mpFormVideoPick);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when some lookup returned null. At that point id still holds
        // the id of that first missing view, since every later lookup was skipped. For example, if
        // mpFormCity is absent, only mpFormCategory was checked before it, and the message names
        // mpFormCity. getResourceName resolves the numeric id to its full resource name for the
        // message.
        String resourceName = view.getResources().getResourceName(id);
        // For the mpFormCity case, the message reads "Missing required view with ID: " followed by
        // the resource's full package:id/mpFormCity name. The failure is thrown as a
        // NullPointerException, so any caller that wants to handle it must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
