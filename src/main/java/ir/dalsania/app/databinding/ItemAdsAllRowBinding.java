/*
 * Wraps the ad row layout: it keeps the root LinearLayout and four child views (three TextViews
 * and an ImageView) as fields, so callers can fill a row without repeated lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind resolves each child by id in a fixed
 * order and builds an instance only when every lookup succeeds; otherwise it throws, so a returned
 * binding never has an unset field.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_ads_all_row.xml</code>.
 */
public final class ItemAdsAllRowBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Public final view fields are set once by the private constructor, whose arguments come only
     * from successful lookups in bind.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView adsAllLoc;
    @androidx.annotation.NonNull
    public final android.widget.TextView adsAllPrice;
    @androidx.annotation.NonNull
    public final android.widget.ImageView adsAllThumb;
    @androidx.annotation.NonNull
    public final android.widget.TextView adsAllTitle;

    private ItemAdsAllRowBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView adsAllLoc,
            @androidx.annotation.NonNull android.widget.TextView adsAllPrice,
            @androidx.annotation.NonNull android.widget.ImageView adsAllThumb,
            @androidx.annotation.NonNull android.widget.TextView adsAllTitle) {
        this.rootView = rootView;
        this.adsAllLoc = adsAllLoc;
        this.adsAllPrice = adsAllPrice;
        this.adsAllThumb = adsAllThumb;
        this.adsAllTitle = adsAllTitle;
    }

    @androidx.annotation.NonNull
    public static ItemAdsAllRowBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // With a null parent the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemAdsAllRowBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                               @androidx.annotation.Nullable android.view.ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is always false here; the parent only supplies layout params and attaching
        // is done by hand below, so attachToParent true needs a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_ads_all_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRootLayout();
    }

    /** ریشه‌ی این binding. */
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * ورودی: view ریشه‌ی همین layout.
     *
     * @throws NullPointerException اگر یکی از viewهای لازم پیدا نشود.
     */
    @androidx.annotation.NonNull
    public static ItemAdsAllRowBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // Each step sets id before searching, so after a break id names the first missing view in
        // lookup order; if adsAllLoc is found but adsAllPrice is not, the message names
        // adsAllPrice and the last two ids are never searched.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.adsAllLoc;
            android.widget.TextView adsAllLoc = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adsAllLoc == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.adsAllPrice;
            android.widget.TextView adsAllPrice = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adsAllPrice == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.adsAllThumb;
            android.widget.ImageView adsAllThumb = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adsAllThumb == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.adsAllTitle;
            android.widget.TextView adsAllTitle = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adsAllTitle == null) {
                break missingId;
            }

            // The root is cast only after all four children are found; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new ItemAdsAllRowBinding((android.widget.LinearLayout) rootView,
                    adsAllLoc, adsAllPrice, adsAllThumb, adsAllTitle);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
