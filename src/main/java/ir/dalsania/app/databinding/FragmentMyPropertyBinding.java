/*
 * Collects typed references to the 33 required views of an inflated fragment_my_property layout,
 * plus its LinearLayout root, so screen code can reach them as final fields. Both inflate
 * overloads load the layout resource and hand the resulting root to bind. bind walks the ids in
 * alphabetical field order, casts each found view to its declared class, and calls the private
 * constructor only after every one is found. The included header is the one entry not cast: its
 * view is located by id and then wrapped in its own IncludePageHeaderBinding. Any missing id
 * aborts with a NullPointerException that names it, so a returned binding has no null fields.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.dalsania.app.PriceHistoryView;
import ir.dalsania.app.AppResources;

/** View binding for fragment_my_property.xml. */
public final class FragmentMyPropertyBinding {

    /**
     * Root of the inflated tree and the view that bind searched. It must be a LinearLayout because
     * bind casts it; the SwipeRefreshLayout held in mpRefresh is a descendant, not the root.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * First field in alphabetical order and so the first id bind checks. The field list, the
     * constructor parameters and the lookups all follow this same order, and keeping them aligned
     * keeps the constructor call readable.
     */
    @NonNull
    public final LinearLayout mpActivity;

    /**
     * Public and final: callers may change this view's state but cannot swap the reference. The
     * same holds for every view field below.
     */
    @NonNull
    public final TextView mpAddress;

    @NonNull
    public final TextView mpChange;

    /**
     * Typed with the app's own PriceHistoryView class, so bind casts the found view to it. The
     * layout must declare that class, or a subclass, at this id.
     */
    @NonNull
    public final PriceHistoryView mpChart;

    @NonNull
    public final TextView mpCity;

    @NonNull
    public final TextView mpClaimed;

    /**
     * One of eight LinearLayout fields: mpActivity, mpContent, mpEmpty, mpEquityCard, mpNearby,
     * mpNearbyCard, mpRangeRow and mpSellCard. Because the lookup searches only below the root,
     * each is a nested LinearLayout and never the rootView object itself.
     */
    @NonNull
    public final LinearLayout mpContent;

    /**
     * The only ImageView field; bind casts the view at this id to ImageView, so any ImageView
     * subclass in the layout also passes.
     */
    @NonNull
    public final ImageView mpCover;

    @NonNull
    public final TextView mpDemo;

    @NonNull
    public final TextView mpEdit;

    @NonNull
    public final LinearLayout mpEmpty;

    @NonNull
    public final TextView mpEmptyCta;

    @NonNull
    public final TextView mpEquity;

    /**
     * The only ProgressBar field, looked up between mpEquity and mpEquityCard in bind's
     * alphabetical sequence.
     */
    @NonNull
    public final ProgressBar mpEquityBar;

    @NonNull
    public final LinearLayout mpEquityCard;

    @NonNull
    public final TextView mpGalleryCount;

    /**
     * Unlike the other fields, this holds a nested binding rather than a view. It is built by
     * passing the view found under the mpHeader id to IncludePageHeaderBinding.bind, and the raw
     * header view is not kept.
     */
    @NonNull
    public final IncludePageHeaderBinding mpHeader;

    @NonNull
    public final TextView mpLegend;

    @NonNull
    public final TextView mpMeta;

    @NonNull
    public final LinearLayout mpNearby;

    @NonNull
    public final TextView mpNearbyAll;

    @NonNull
    public final LinearLayout mpNearbyCard;

    @NonNull
    public final TextView mpPhotos;

    @NonNull
    public final TextView mpPpm;

    @NonNull
    public final LinearLayout mpRangeRow;

    /**
     * Typed with the androidx SwipeRefreshLayout class and found as a descendant of the root, not
     * as the root itself, since rootView is a LinearLayout.
     */
    @NonNull
    public final SwipeRefreshLayout mpRefresh;

    @NonNull
    public final LinearLayout mpSellCard;

    @NonNull
    public final TextView mpSellCta;

    @NonNull
    public final TextView mpSettings;

    @NonNull
    public final TextView mpTrend;

    @NonNull
    public final TextView mpValue;

    @NonNull
    public final TextView mpViews;

    @NonNull
    public final TextView mpYearly;

    /**
     * Private and called only from bind, with 33 arguments after the root in the same alphabetical
     * order as the fields. Twenty of them are TextView, so a transposed pair of TextView arguments
     * compiles and silently binds the wrong widget.
     */
    private FragmentMyPropertyBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout mpActivity, @NonNull TextView mpAddress,
            @NonNull TextView mpChange, @NonNull PriceHistoryView mpChart,
            @NonNull TextView mpCity, @NonNull TextView mpClaimed, @NonNull LinearLayout mpContent,
            @NonNull ImageView mpCover, @NonNull TextView mpDemo, @NonNull TextView mpEdit,
            @NonNull LinearLayout mpEmpty, @NonNull TextView mpEmptyCta,
            @NonNull TextView mpEquity, @NonNull ProgressBar mpEquityBar,
            @NonNull LinearLayout mpEquityCard, @NonNull TextView mpGalleryCount,
            @NonNull IncludePageHeaderBinding mpHeader, @NonNull TextView mpLegend,
            @NonNull TextView mpMeta, @NonNull LinearLayout mpNearby,
            @NonNull TextView mpNearbyAll, @NonNull LinearLayout mpNearbyCard,
            @NonNull TextView mpPhotos, @NonNull TextView mpPpm, @NonNull LinearLayout mpRangeRow,
            @NonNull SwipeRefreshLayout mpRefresh, @NonNull LinearLayout mpSellCard,
            @NonNull TextView mpSellCta, @NonNull TextView mpSettings, @NonNull TextView mpTrend,
            @NonNull TextView mpValue, @NonNull TextView mpViews, @NonNull TextView mpYearly) {
        // Plain assignments with no checks of their own; the non-null promise rests on bind having
        // tested each argument first.
        this.rootView = rootView;
        this.mpActivity = mpActivity;
        this.mpAddress = mpAddress;
        this.mpChange = mpChange;
        this.mpChart = mpChart;
        this.mpCity = mpCity;
        this.mpClaimed = mpClaimed;
        this.mpContent = mpContent;
        this.mpCover = mpCover;
        this.mpDemo = mpDemo;
        this.mpEdit = mpEdit;
        this.mpEmpty = mpEmpty;
        this.mpEmptyCta = mpEmptyCta;
        this.mpEquity = mpEquity;
        this.mpEquityBar = mpEquityBar;
        this.mpEquityCard = mpEquityCard;
        this.mpGalleryCount = mpGalleryCount;
        this.mpHeader = mpHeader;
        this.mpLegend = mpLegend;
        this.mpMeta = mpMeta;
        this.mpNearby = mpNearby;
        this.mpNearbyAll = mpNearbyAll;
        this.mpNearbyCard = mpNearbyCard;
        this.mpPhotos = mpPhotos;
        this.mpPpm = mpPpm;
        this.mpRangeRow = mpRangeRow;
        this.mpRefresh = mpRefresh;
        this.mpSellCard = mpSellCard;
        this.mpSellCta = mpSellCta;
        this.mpSettings = mpSettings;
        this.mpTrend = mpTrend;
        this.mpValue = mpValue;
        this.mpViews = mpViews;
        this.mpYearly = mpYearly;
    }

    /**
     * Exposes the root with its concrete LinearLayout type, for callers that need LinearLayout
     * methods.
     */
    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Delegates to getRootLayout, so both accessors return the same object.
     */
    @NonNull
    public View getRoot() { return getRootLayout(); }

    @NonNull
    public static FragmentMyPropertyBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root is inflated without parent-derived layout
        // params and left detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyPropertyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false in every case and attaches by hand, because
        // LayoutInflater returns the parent when it attaches itself and bind must receive the
        // layout's own root. A non-null parent still shapes the root's layout params. When
        // attachToParent is true, parent must be non-null for the addView call.
        View root = inflater.inflate(AppResources.layout.fragment_my_property, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing view throws with the new root already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static FragmentMyPropertyBinding bind(@NonNull View view) {
        // id is reassigned before every lookup and never after a failure, so at the throw it holds
        // the id that was not found. Lookups stop at the first miss, and later ids are never
        // checked.
        int id = AppResources.id.mpActivity;
        // ViewBindings.findChildViewById searches the descendants of view, not view itself, and
        // returns null on a miss. Casting null is allowed, so a miss reaches the null check, while
        // a found view of another class throws ClassCastException here.
        LinearLayout mpActivity = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (mpActivity != null) {
            id = AppResources.id.mpAddress;
            TextView mpAddress = (TextView) ViewBindings.findChildViewById(view, id);
            if (mpAddress != null) {
                id = AppResources.id.mpChange;
                TextView mpChange = (TextView) ViewBindings.findChildViewById(view, id);
                if (mpChange != null) {
                    id = AppResources.id.mpChart;
                    // The cast targets the app's PriceHistoryView, so replacing that widget in the
                    // layout with a stock view breaks binding at this line rather than later at
                    // use.
                    PriceHistoryView mpChart = (PriceHistoryView) ViewBindings.findChildViewById(view, id);
                    if (mpChart != null) {
                        id = AppResources.id.mpCity;
                        TextView mpCity = (TextView) ViewBindings.findChildViewById(view, id);
                        if (mpCity != null) {
                            id = AppResources.id.mpClaimed;
                            TextView mpClaimed = (TextView) ViewBindings.findChildViewById(view, id);
                            if (mpClaimed != null) {
                                id = AppResources.id.mpContent;
                                // Worked example: if the layout lacks mpContent but has everything
                                // before it, the six views found so far are dropped. id still
                                // equals AppResources.id.mpContent, and the exception message
                                // carries that id's resource name.
                                LinearLayout mpContent = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (mpContent != null) {
                                    id = AppResources.id.mpCover;
                                    ImageView mpCover = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (mpCover != null) {
                                        id = AppResources.id.mpDemo;
                                        TextView mpDemo = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (mpDemo != null) {
                                            id = AppResources.id.mpEdit;
                                            TextView mpEdit = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (mpEdit != null) {
                                                id = AppResources.id.mpEmpty;
                                                // Each lookup searches again from view across the
                                                // whole tree, so whether one required view sits
                                                // inside another affects neither the result nor the
                                                // order of checks.
                                                LinearLayout mpEmpty = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (mpEmpty != null) {
                                                    id = AppResources.id.mpEmptyCta;
                                                    TextView mpEmptyCta = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (mpEmptyCta != null) {
                                                        id = AppResources.id.mpEquity;
                                                        TextView mpEquity = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (mpEquity != null) {
                                                            id = AppResources.id.mpEquityBar;
                                                            ProgressBar mpEquityBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                                            if (mpEquityBar != null) {
                                                                id = AppResources.id.mpEquityCard;
                                                                LinearLayout mpEquityCard = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (mpEquityCard != null) {
                                                                    id = AppResources.id.mpGalleryCount;
                                                                    TextView mpGalleryCount = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (mpGalleryCount != null) {
                                                                        // Looked up as a plain View with no cast, since the
                                                                        // header binding below accepts any View.
                                                                        id = AppResources.id.mpHeader;
                                                                        View mpHeader = ViewBindings.findChildViewById(view, id);
                                                                        if (mpHeader != null) {
                                                                            // The header view is wrapped before the remaining
                                                                            // lookups, so whatever IncludePageHeaderBinding.bind
                                                                            // does with the header happens before any view after
                                                                            // mpHeader is checked. Only the returned binding is
                                                                            // passed on to the constructor.
                                                                            IncludePageHeaderBinding binding_mpHeader = IncludePageHeaderBinding.bind(mpHeader);
                                                                            id = AppResources.id.mpLegend;
                                                                            TextView mpLegend = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (mpLegend != null) {
                                                                                id = AppResources.id.mpMeta;
                                                                                TextView mpMeta = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (mpMeta != null) {
                                                                                    id = AppResources.id.mpNearby;
                                                                                    // mpNearby, mpNearbyAll and mpNearbyCard are checked
                                                                                    // back to back as LinearLayout, TextView and
                                                                                    // LinearLayout. Each lookup is by id alone, so the
                                                                                    // cast class must match what the layout declares at
                                                                                    // each id.
                                                                                    LinearLayout mpNearby = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                    if (mpNearby != null) {
                                                                                        id = AppResources.id.mpNearbyAll;
                                                                                        TextView mpNearbyAll = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (mpNearbyAll != null) {
                                                                                            id = AppResources.id.mpNearbyCard;
                                                                                            LinearLayout mpNearbyCard = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                            if (mpNearbyCard != null) {
                                                                                                id = AppResources.id.mpPhotos;
                                                                                                TextView mpPhotos = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (mpPhotos != null) {
                                                                                                    id = AppResources.id.mpPpm;
                                                                                                    TextView mpPpm = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (mpPpm != null) {
                                                                                                        id = AppResources.id.mpRangeRow;
                                                                                                        LinearLayout mpRangeRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                        if (mpRangeRow != null) {
                                                                                                            id = AppResources.id.mpRefresh;
                                                                                                            // The lookup covers the full tree under view, so
                                                                                                            // mpRefresh is found wherever the SwipeRefreshLayout
                                                                                                            // sits. Views nested inside it are still found by
                                                                                                            // their own lookups.
                                                                                                            SwipeRefreshLayout mpRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                                                                                            if (mpRefresh != null) {
                                                                                                                id = AppResources.id.mpSellCard;
                                                                                                                LinearLayout mpSellCard = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                if (mpSellCard != null) {
                                                                                                                    id = AppResources.id.mpSellCta;
                                                                                                                    TextView mpSellCta = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (mpSellCta != null) {
                                                                                                                        id = AppResources.id.mpSettings;
                                                                                                                        TextView mpSettings = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (mpSettings != null) {
                                                                                                                            id = AppResources.id.mpTrend;
                                                                                                                            TextView mpTrend = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (mpTrend != null) {
                                                                                                                                id = AppResources.id.mpValue;
                                                                                                                                TextView mpValue = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (mpValue != null) {
                                                                                                                                    id = AppResources.id.mpViews;
                                                                                                                                    TextView mpViews = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (mpViews != null) {
                                                                                                                                        id = AppResources.id.mpYearly;
                                                                                                                                        // Last of the 33 lookups; only when it succeeds is
                                                                                                                                        // every local non-null and the constructor
                                                                                                                                        // reachable.
                                                                                                                                        TextView mpYearly = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (mpYearly != null) {
                                                                                                                                            // The root cast happens only here, after all
                                                                                                                                            // children were found. A view that is not a
                                                                                                                                            // LinearLayout therefore fails with
                                                                                                                                            // ClassCastException only once every required child
                                                                                                                                            // is present.
                                                                                                                                            return new FragmentMyPropertyBinding(
                                                                                                                                                    (LinearLayout) view,
                                                                                                                                                    mpActivity, mpAddress, mpChange,
                                                                                                                                                    mpChart, mpCity, mpClaimed,
                                                                                                                                                    mpContent, mpCover, mpDemo,
                                                                                                                                                    mpEdit, mpEmpty, mpEmptyCta,
                                                                                                                                                    mpEquity, mpEquityBar,
                                                                                                                                                    mpEquityCard, mpGalleryCount,
                                                                                                                                                    binding_mpHeader, mpLegend,
                                                                                                                                                    mpMeta, mpNearby,
                                                                                                                                                    mpNearbyAll, mpNearbyCard,
                                                                                                                                                    mpPhotos, mpPpm,
                                                                                                                                                    mpRangeRow, mpRefresh,
                                                                                                                                                    mpSellCard, mpSellCta,
                                                                                                                                                    mpSettings, mpTrend,
                                                                                                                                                    mpValue, mpViews,
                                                                                                                                                    mpYearly);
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
        // Reached from any failed null check; getResourceName resolves the saved id to its
        // package:type/entry name, which is appended to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
