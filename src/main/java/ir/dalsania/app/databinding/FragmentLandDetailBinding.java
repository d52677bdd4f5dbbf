/*
 * Holds typed references to the views of one inflated fragment_land_detail layout, so callers
 * reach them as fields instead of repeated id lookups. Both inflate overloads load the layout
 * resource and pass its root to bind. bind resolves each required id in alphabetical field order
 * and casts each view to its declared class. It calls the private constructor only when all nine
 * are found. A missing id raises NullPointerException naming that id, so a returned binding never
 * has a null field, and instances keep no state beyond these final references.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

/** View binding for fragment_land_detail.xml. */
public final class FragmentLandDetailBinding {

    /**
     * The view that bind was given, cast to LinearLayout, so the layout's root element must be a
     * LinearLayout; it stays private and is read through getRootLayout or getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView landDetailBack;

    @NonNull
    public final TextView landDetailBody;

    @NonNull
    public final TextView landDetailError;

    @NonNull
    public final ImageButton landDetailFav;

    @NonNull
    public final ImageView landDetailImage;

    @NonNull
    public final TextView landDetailMeta;

    @NonNull
    public final TextView landDetailPrice;

    @NonNull
    public final ProgressBar landDetailProgress;

    @NonNull
    public final TextView landDetailTitle;

    /**
     * Private, so bind is the only way to build an instance, and that is what makes the non-null
     * fields hold. Six of the arguments are TextView, so swapping two of them compiles but wires
     * the wrong views.
     */
    private FragmentLandDetailBinding(@NonNull LinearLayout rootView,
            @NonNull TextView landDetailBack, @NonNull TextView landDetailBody,
            @NonNull TextView landDetailError, @NonNull ImageButton landDetailFav,
            @NonNull ImageView landDetailImage, @NonNull TextView landDetailMeta,
            @NonNull TextView landDetailPrice, @NonNull ProgressBar landDetailProgress,
            @NonNull TextView landDetailTitle) {
        this.rootView = rootView;
        this.landDetailBack = landDetailBack;
        this.landDetailBody = landDetailBody;
        this.landDetailError = landDetailError;
        this.landDetailFav = landDetailFav;
        this.landDetailImage = landDetailImage;
        this.landDetailMeta = landDetailMeta;
        this.landDetailPrice = landDetailPrice;
        this.landDetailProgress = landDetailProgress;
        this.landDetailTitle = landDetailTitle;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public View getRoot() { return getRootLayout(); }

    @NonNull
    public static FragmentLandDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no parent-derived layout params and is returned
        // detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLandDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here because LayoutInflater returns the parent, not the new
        // view, when it attaches, and bind must get the layout's own root. A non-null parent still
        // shapes the root's layout params. When attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(AppResources.layout.fragment_land_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLandDetailBinding bind(@NonNull View view) {
        // id is set before each lookup and left unchanged on a miss, so the throw below names
        // exactly the view that was not found. Lookups stop at the first miss: if both
        // landDetailFav and landDetailTitle were absent, the message names landDetailFav.
        int id = AppResources.id.landDetailBack;
        // findChildViewById searches below view, not view itself, and returns null on a miss.
        // Casting null is allowed, so a miss reaches the null check, while a found view of another
        // class throws ClassCastException.
        TextView landDetailBack = (TextView) ViewBindings.findChildViewById(view, id);
        if (landDetailBack != null) {
            id = AppResources.id.landDetailBody;
            TextView landDetailBody = (TextView) ViewBindings.findChildViewById(view, id);
            if (landDetailBody != null) {
                id = AppResources.id.landDetailError;
                TextView landDetailError = (TextView) ViewBindings.findChildViewById(view, id);
                if (landDetailError != null) {
                    id = AppResources.id.landDetailFav;
                    ImageButton landDetailFav = (ImageButton) ViewBindings.findChildViewById(view, id);
                    if (landDetailFav != null) {
                        id = AppResources.id.landDetailImage;
                        ImageView landDetailImage = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (landDetailImage != null) {
                            id = AppResources.id.landDetailMeta;
                            TextView landDetailMeta = (TextView) ViewBindings.findChildViewById(view, id);
                            if (landDetailMeta != null) {
                                id = AppResources.id.landDetailPrice;
                                TextView landDetailPrice = (TextView) ViewBindings.findChildViewById(view, id);
                                if (landDetailPrice != null) {
                                    id = AppResources.id.landDetailProgress;
                                    ProgressBar landDetailProgress = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                    if (landDetailProgress != null) {
                                        id = AppResources.id.landDetailTitle;
                                        TextView landDetailTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (landDetailTitle != null) {
                                            // Reached only when all nine lookups succeeded. The
                                            // root cast runs last, so a root that is not a
                                            // LinearLayout is reported only once every child has
                                            // been found.
                                            return new FragmentLandDetailBinding((LinearLayout) view,
                                                    landDetailBack, landDetailBody, landDetailError,
                                                    landDetailFav, landDetailImage, landDetailMeta,
                                                    landDetailPrice, landDetailProgress, landDetailTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
