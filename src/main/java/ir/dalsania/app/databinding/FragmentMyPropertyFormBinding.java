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
 * Typed handles for every view with an id in the fragment_my_property_form layout. All fields are
 * final and set once by bind. After construction each one is non-null, since bind throws instead
 * of building a partial binding.
 */
public final class FragmentMyPropertyFormBinding {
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
     * This is a nested binding for the included page header, not a view. Its own child views are
     * reached through it.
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
    /**
     * Container for photo entries inside mpFormPhotosScroll. The fields keep the two views as
     * separate references, so code that adds entries must target this one.
     */
    public final LinearLayout mpFormPhotos;
    public final HorizontalScrollView mpFormPhotosScroll;
    public final EditText mpFormPpm;
    public final EditText mpFormPrice;
    public final ProgressBar mpFormProgress;
    public final EditText mpFormSize;
    public final TextView mpFormSizeLabel;
    /**
     * LinearLayout container, distinct from the EditText fields. Any child views placed in it are
     * not tracked by this binding.
     */
    public final LinearLayout mpFormSpecs;
    public final TextView mpFormSubmit;
    public final TextView mpFormSubtitle;
    public final EditText mpFormTitle;
    public final TextView mpFormVideoAction;
    public final TextView mpFormVideoHint;
    public final LinearLayout mpFormVideoPick;
    /**
     * The root of the inflated layout, which is the same view that was passed to bind. It is
     * private so callers reach it only through getRoot.
     */
    private final LinearLayout rootView;

    /**
     * Inflates without a parent and without attaching. The root's layout params are then not
     * resolved against any container, so callers that add the root somewhere must set suitable
     * params themselves.
     */
    public static FragmentMyPropertyFormBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * viewGroup may be null only when z is false. The returned binding's root is the freshly
     * inflated view whether or not it was attached.
     */
    public static FragmentMyPropertyFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The layout is always inflated with attachToRoot false, even when the caller asks to
        // attach. A non-null viewGroup still supplies layout params for the root, and attaching
        // stays a separate step below. This way the returned view is always the layout root, never
        // the parent.
        View inflate = layoutInflater.inflate(AppResources.layout.fragment_my_property_form, viewGroup, false);
        // When z is true, viewGroup must be non-null, or addView throws a NullPointerException.
        // The view is added before bind runs, but bind searches only under the inflated view, so
        // the order does not change which views are found.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the layout root, typed as LinearLayout because bind casts it to that type. This is
     * the view a fragment hands back as its content.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private so that only bind creates instances, which keeps the non-null guarantee on every
     * field. The parameters follow field declaration order, except the root, which comes first and
     * is stored separately.
     */
    private FragmentMyPropertyFormBinding(LinearLayout linearLayout,
                                         Spinner spinner,
                                         Spinner spinner2,
                                         EditText editText,
                                         TextView textView,
                                         TextView textView2,
                                         LinearLayout linearLayout2,
                                         TextView textView3,
                                         TextView textView4,
                                         LinearLayout linearLayout3,
                                         LinearLayout linearLayout4,
                                         TextView textView5,
                                         IncludePageHeaderBinding includePageHeaderBinding,
                                         EditText editText2,
                                         EditText editText3,
                                         EditText editText4,
                                         TextView textView6,
                                         TextView textView7,
                                         TextView textView8,
                                         TextView textView9,
                                         LinearLayout linearLayout5,
                                         LinearLayout linearLayout6,
                                         TextView textView10,
                                         LinearLayout linearLayout7,
                                         HorizontalScrollView horizontalScrollView,
                                         EditText editText5,
                                         EditText editText6,
                                         ProgressBar progressBar,
                                         EditText editText7,
                                         TextView textView11,
                                         LinearLayout linearLayout8,
                                         TextView textView12,
                                         TextView textView13,
                                         EditText editText8,
                                         TextView textView14,
                                         TextView textView15,
                                         LinearLayout linearLayout9) {
        // The root is stored as given. bind passes the same view it searched, so the fields are
        // all descendants found under this root.
        this.rootView = linearLayout;
        this.mpFormCategory = spinner;
        this.mpFormCity = spinner2;
        this.mpFormDesc = editText;
        this.mpFormDoc1Action = textView;
        this.mpFormDoc1Hint = textView2;
        this.mpFormDoc1Pick = linearLayout2;
        this.mpFormDoc2Action = textView3;
        this.mpFormDoc2Hint = textView4;
        this.mpFormDoc2Pick = linearLayout3;
        this.mpFormDropzone = linearLayout4;
        this.mpFormError = textView5;
        // Stores the included header's binding, whose own root is a descendant of rootView.
        this.mpFormHeader = includePageHeaderBinding;
        this.mpFormLat = editText2;
        this.mpFormLng = editText3;
        this.mpFormLocation = editText4;
        this.mpFormMapAction = textView6;
        this.mpFormMapClear = textView7;
        this.mpFormMapConfirm = textView8;
        this.mpFormMapHint = textView9;
        this.mpFormMapPick = linearLayout5;
        this.mpFormMapWrap = linearLayout6;
        this.mpFormPhotoHint = textView10;
        this.mpFormPhotos = linearLayout7;
        this.mpFormPhotosScroll = horizontalScrollView;
        this.mpFormPpm = editText5;
        this.mpFormPrice = editText6;
        this.mpFormProgress = progressBar;
        this.mpFormSize = editText7;
        this.mpFormSizeLabel = textView11;
        this.mpFormSpecs = linearLayout8;
        this.mpFormSubmit = textView12;
        this.mpFormSubtitle = textView13;
        this.mpFormTitle = editText8;
        this.mpFormVideoAction = textView14;
        this.mpFormVideoHint = textView15;
        this.mpFormVideoPick = linearLayout9;
    }

    /**
     * Builds the binding from an already inflated fragment_my_property_form tree. The ids are
     * looked up in a fixed order, and the nesting stops at the first one not found under view.
     * Every field is filled only when all lookups succeed; otherwise the method throws and returns
     * nothing.
     */
    public static FragmentMyPropertyFormBinding bind(View view) {
        // i holds the id being looked up, so a missing view can be named in the error
        int i;
        // Holds the header include's root between the lookup and IncludePageHeaderBinding.bind. It
        // is assigned inside the condition at the mpFormError check.
        View view2;
        i = AppResources.id.mpFormCategory;
        // Each result is cast to the type declared for that id. A view with the right id but the
        // wrong class fails with ClassCastException rather than taking the null path.
        Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, i);
        if (spinner != null) {
            i = AppResources.id.mpFormCity;
            Spinner spinner2 = (Spinner) ViewBindings.findChildViewById(view, i);
            if (spinner2 != null) {
                i = AppResources.id.mpFormDesc;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                if (editText != null) {
                    i = AppResources.id.mpFormDoc1Action;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = AppResources.id.mpFormDoc1Hint;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = AppResources.id.mpFormDoc1Pick;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                i = AppResources.id.mpFormDoc2Action;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView3 != null) {
                                    i = AppResources.id.mpFormDoc2Hint;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView4 != null) {
                                        i = AppResources.id.mpFormDoc2Pick;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout2 != null) {
                                            i = AppResources.id.mpFormDropzone;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (linearLayout3 != null) {
                                                i = AppResources.id.mpFormError;
                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                // The header lookup sits inside this condition, and
                                                // i is reassigned only if the error text view was
                                                // found. Because && short-circuits, a missing
                                                // mpFormError leaves i at the mpFormError id, so the
                                                // exception names the first view that failed. view2
                                                // is kept as a plain View because the header is an
                                                // included layout wrapped in its own binding.
                                                if (textView5 != null && (view2 = ViewBindings.findChildViewById(view, i = AppResources.id.mpFormHeader)) != null) {
                                                    // The nested binding is built before the remaining
                                                    // lookups run. If a later lookup fails, this object
                                                    // is discarded along with everything else.
                                                    IncludePageHeaderBinding bind = IncludePageHeaderBinding.bind(view2);
                                                    i = AppResources.id.mpFormLat;
                                                    EditText editText2 = (EditText) ViewBindings.findChildViewById(view, i);
                                                    if (editText2 != null) {
                                                        i = AppResources.id.mpFormLng;
                                                        EditText editText3 = (EditText) ViewBindings.findChildViewById(view, i);
                                                        if (editText3 != null) {
                                                            i = AppResources.id.mpFormLocation;
                                                            EditText editText4 = (EditText) ViewBindings.findChildViewById(view, i);
                                                            if (editText4 != null) {
                                                                i = AppResources.id.mpFormMapAction;
                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                if (textView6 != null) {
                                                                    i = AppResources.id.mpFormMapClear;
                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    if (textView7 != null) {
                                                                        i = AppResources.id.mpFormMapConfirm;
                                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                        if (textView8 != null) {
                                                                            i = AppResources.id.mpFormMapHint;
                                                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                            if (textView9 != null) {
                                                                                i = AppResources.id.mpFormMapPick;
                                                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                if (linearLayout4 != null) {
                                                                                    i = AppResources.id.mpFormMapWrap;
                                                                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                    if (linearLayout5 != null) {
                                                                                        i = AppResources.id.mpFormPhotoHint;
                                                                                        TextView textView10 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                        if (textView10 != null) {
                                                                                            i = AppResources.id.mpFormPhotos;
                                                                                            LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                            if (linearLayout6 != null) {
                                                                                                i = AppResources.id.mpFormPhotosScroll;
                                                                                                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, i);
                                                                                                if (horizontalScrollView != null) {
                                                                                                    i = AppResources.id.mpFormPpm;
                                                                                                    EditText editText5 = (EditText) ViewBindings.findChildViewById(view, i);
                                                                                                    if (editText5 != null) {
                                                                                                        i = AppResources.id.mpFormPrice;
                                                                                                        EditText editText6 = (EditText) ViewBindings.findChildViewById(view, i);
                                                                                                        if (editText6 != null) {
                                                                                                            i = AppResources.id.mpFormProgress;
                                                                                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
                                                                                                            if (progressBar != null) {
                                                                                                                i = AppResources.id.mpFormSize;
                                                                                                                EditText editText7 = (EditText) ViewBindings.findChildViewById(view, i);
                                                                                                                if (editText7 != null) {
                                                                                                                    i = AppResources.id.mpFormSizeLabel;
                                                                                                                    TextView textView11 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                    if (textView11 != null) {
                                                                                                                        i = AppResources.id.mpFormSpecs;
                                                                                                                        LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                        if (linearLayout7 != null) {
                                                                                                                            i = AppResources.id.mpFormSubmit;
                                                                                                                            TextView textView12 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                            if (textView12 != null) {
                                                                                                                                i = AppResources.id.mpFormSubtitle;
                                                                                                                                TextView textView13 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                if (textView13 != null) {
                                                                                                                                    i = AppResources.id.mpFormTitle;
                                                                                                                                    EditText editText8 = (EditText) ViewBindings.findChildViewById(view, i);
                                                                                                                                    if (editText8 != null) {
                                                                                                                                        i = AppResources.id.mpFormVideoAction;
                                                                                                                                        TextView textView14 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                        if (textView14 != null) {
                                                                                                                                            i = AppResources.id.mpFormVideoHint;
                                                                                                                                            TextView textView15 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                            if (textView15 != null) {
                                                                                                                                                i = AppResources.id.mpFormVideoPick;
                                                                                                                                                LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                                                if (linearLayout8 != null) {
                                                                                                                                                    // The arguments must follow the constructor's
                                                                                                                                                    // parameter order exactly. The local names are
                                                                                                                                                    // shifted against the constructor's: local
                                                                                                                                                    // linearLayout is the doc 1 pick row, and local
                                                                                                                                                    // linearLayout8 is the video pick row, while the
                                                                                                                                                    // constructor's linearLayout is the root. The root
                                                                                                                                                    // is cast to LinearLayout, so a layout whose root is
                                                                                                                                                    // another type throws ClassCastException here, not
                                                                                                                                                    // the missing-view exception.
                                                                                                                                                    return new FragmentMyPropertyFormBinding((LinearLayout) view, spinner, spinner2, editText, textView, textView2, linearLayout, textView3, textView4, linearLayout2, linearLayout3, textView5, bind, editText2, editText3, editText4, textView6, textView7, textView8, textView9, linearLayout4, linearLayout5, textView10, linearLayout6, horizontalScrollView, editText5, editText6, progressBar, editText7, textView11, linearLayout7, textView12, textView13, editText8, textView14, textView15, linearLayout8);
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
        // This line is reached only when some lookup returned null. At that point i still holds
        // the id of that first missing view, since every later lookup was skipped. For example, if
        // mpFormCity is absent, only mpFormCategory was checked before it, and the message names
        // mpFormCity. getResourceName resolves the numeric id to its full resource name for the
        // message.
        String resourceName = view.getResources().getResourceName(i);
        // A missing view is a hard failure. Callers never get a binding with a null field, so
        // every public field can be used without a null check.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
