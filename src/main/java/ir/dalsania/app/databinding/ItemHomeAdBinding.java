/*
 * Wraps the home ad card: the root LinearLayout and seven children, among them the ImageView
 * homeAdImage and the LinearLayout homeAdShots, are found once and kept in final fields. Both
 * inflate overloads inflate the card and pass it to bind, which checks each id in a fixed order.
 * bind constructs the binding only when all seven exist and otherwise throws NullPointerException
 * naming the missing id. getRoot and getRootLayout return the same root object under two static
 * types.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_home_ad.xml</code>.
 */
public final class ItemHomeAdBinding {

    /**
     * Private; reachable through getRoot as a View or through getRootLayout as a LinearLayout.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView homeAdComm;
    @androidx.annotation.NonNull
    public final android.widget.ImageView homeAdImage;
    @androidx.annotation.NonNull
    public final android.widget.TextView homeAdLoc;
    @androidx.annotation.NonNull
    public final android.widget.TextView homeAdPrice;
    /**
     * A LinearLayout rather than a TextView; the cast in bind fails if the view with this id has
     * another type.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout homeAdShots;
    @androidx.annotation.NonNull
    public final android.widget.TextView homeAdShotsText;
    @androidx.annotation.NonNull
    public final android.widget.TextView homeAdTitle;

    /**
     * Private, so each instance comes from bind; argument order here matches the field order.
     */
    private ItemHomeAdBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView homeAdComm,
            @androidx.annotation.NonNull android.widget.ImageView homeAdImage,
            @androidx.annotation.NonNull android.widget.TextView homeAdLoc,
            @androidx.annotation.NonNull android.widget.TextView homeAdPrice,
            @androidx.annotation.NonNull android.widget.LinearLayout homeAdShots,
            @androidx.annotation.NonNull android.widget.TextView homeAdShotsText,
            @androidx.annotation.NonNull android.widget.TextView homeAdTitle) {
        this.rootView = rootView;
        this.homeAdComm = homeAdComm;
        this.homeAdImage = homeAdImage;
        this.homeAdLoc = homeAdLoc;
        this.homeAdPrice = homeAdPrice;
        this.homeAdShots = homeAdShots;
        this.homeAdShotsText = homeAdShotsText;
        this.homeAdTitle = homeAdTitle;
    }

    @androidx.annotation.NonNull
    public static ItemHomeAdBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemHomeAdBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                            @androidx.annotation.Nullable android.view.ViewGroup parent,
                                            boolean attachToParent) {
        // The inflater is told not to attach; a given parent only supplies layout params and
        // addView below attaches by hand, so attachToParent true needs a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_home_ad, parent, false);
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
    public static ItemHomeAdBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // id is written before each search, so a break leaves it naming the first missing view;
        // with homeAdComm, homeAdImage and homeAdLoc found but homeAdPrice missing, the message
        // names homeAdPrice and the last three ids are never searched.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.homeAdComm;
            android.widget.TextView homeAdComm = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdComm == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.homeAdImage;
            android.widget.ImageView homeAdImage = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdImage == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.homeAdLoc;
            android.widget.TextView homeAdLoc = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdLoc == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.homeAdPrice;
            android.widget.TextView homeAdPrice = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdPrice == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.homeAdShots;
            android.widget.LinearLayout homeAdShots = (android.widget.LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdShots == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.homeAdShotsText;
            android.widget.TextView homeAdShotsText = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdShotsText == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.homeAdTitle;
            android.widget.TextView homeAdTitle = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (homeAdTitle == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the root cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ItemHomeAdBinding((android.widget.LinearLayout) rootView,
                    homeAdComm, homeAdImage, homeAdLoc, homeAdPrice, homeAdShots, homeAdShotsText, homeAdTitle);
        }
        // The failed id is turned into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
