/*
 * Wraps the land card layout: the root LinearLayout, one ImageView and five TextViews, including
 * landCardImagePlaceholder, are found once and kept in final fields. inflate builds the card and
 * calls bind, which looks up the six ids in a fixed order. bind returns a binding only if every id
 * resolves and throws otherwise, so a returned binding never has an unset field.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_land_card.xml</code>.
 */
public final class ItemLandCardBinding {

    /**
     * Private root, returned by both getRoot and getRootLayout.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView landCardCommission;
    @androidx.annotation.NonNull
    public final android.widget.ImageView landCardImage;
    /**
     * Typed as a TextView, unlike landCardImage above; each field's type must match the view that
     * carries the id, or bind's cast throws.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView landCardImagePlaceholder;
    @androidx.annotation.NonNull
    public final android.widget.TextView landCardMeta;
    @androidx.annotation.NonNull
    public final android.widget.TextView landCardPrice;
    @androidx.annotation.NonNull
    public final android.widget.TextView landCardTitle;

    /**
     * Private; bind is the only caller and passes views in field order.
     */
    private ItemLandCardBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView landCardCommission,
            @androidx.annotation.NonNull android.widget.ImageView landCardImage,
            @androidx.annotation.NonNull android.widget.TextView landCardImagePlaceholder,
            @androidx.annotation.NonNull android.widget.TextView landCardMeta,
            @androidx.annotation.NonNull android.widget.TextView landCardPrice,
            @androidx.annotation.NonNull android.widget.TextView landCardTitle) {
        this.rootView = rootView;
        this.landCardCommission = landCardCommission;
        this.landCardImage = landCardImage;
        this.landCardImagePlaceholder = landCardImagePlaceholder;
        this.landCardMeta = landCardMeta;
        this.landCardPrice = landCardPrice;
        this.landCardTitle = landCardTitle;
    }

    @androidx.annotation.NonNull
    public static ItemLandCardBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with a null parent, so the root is neither attached nor given parent layout
        // params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemLandCardBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                              @androidx.annotation.Nullable android.view.ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot stays false; the parent only supplies layout params and addView below
        // attaches the root, which needs a non-null parent when attachToParent is true.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_land_card, parent, false);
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
    public static ItemLandCardBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // Each step stores its id before searching, so a break leaves id at the first missing
        // view; if landCardCommission and landCardImage are found but landCardImagePlaceholder is
        // not, the message names the placeholder id and the last three are skipped.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.landCardCommission;
            android.widget.TextView landCardCommission = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (landCardCommission == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.landCardImage;
            android.widget.ImageView landCardImage = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (landCardImage == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.landCardImagePlaceholder;
            android.widget.TextView landCardImagePlaceholder = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (landCardImagePlaceholder == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.landCardMeta;
            android.widget.TextView landCardMeta = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (landCardMeta == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.landCardPrice;
            android.widget.TextView landCardPrice = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (landCardPrice == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.landCardTitle;
            android.widget.TextView landCardTitle = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (landCardTitle == null) {
                break missingId;
            }

            // All six children exist here; the root cast throws ClassCastException if the root is
            // not a LinearLayout.
            return new ItemLandCardBinding((android.widget.LinearLayout) rootView,
                    landCardCommission, landCardImage, landCardImagePlaceholder, landCardMeta, landCardPrice, landCardTitle);
        }
        // The id of the failed step becomes its resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
