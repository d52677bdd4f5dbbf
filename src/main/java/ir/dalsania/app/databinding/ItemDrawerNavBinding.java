/*
 * Wraps one drawer navigation row: the root LinearLayout, an ImageView and two TextViews are found
 * once and held in final fields. Both inflate overloads inflate the row and pass it to bind. bind
 * looks up the three children by id in a fixed order and builds the binding only when none is
 * missing, throwing otherwise.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_drawer_nav.xml</code>.
 */
public final class ItemDrawerNavBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Set once by the private constructor, like the two TextView fields below; bind's cast fails
     * if the view with this id is not an ImageView.
     */
    @androidx.annotation.NonNull
    public final android.widget.ImageView drawerRowIcon;
    @androidx.annotation.NonNull
    public final android.widget.TextView drawerRowMeta;
    @androidx.annotation.NonNull
    public final android.widget.TextView drawerRowTitle;

    private ItemDrawerNavBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.ImageView drawerRowIcon,
            @androidx.annotation.NonNull android.widget.TextView drawerRowMeta,
            @androidx.annotation.NonNull android.widget.TextView drawerRowTitle) {
        this.rootView = rootView;
        this.drawerRowIcon = drawerRowIcon;
        this.drawerRowMeta = drawerRowMeta;
        this.drawerRowTitle = drawerRowTitle;
    }

    @androidx.annotation.NonNull
    public static ItemDrawerNavBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemDrawerNavBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                               @androidx.annotation.Nullable android.view.ViewGroup parent,
                                               boolean attachToParent) {
        // The inflater never attaches; a given parent only supplies layout params and addView
        // below does the attaching, so attachToParent true requires a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_drawer_nav, parent, false);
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
    public static ItemDrawerNavBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // Assigning id before each search means a break leaves it on the first missing view; if
        // drawerRowIcon is absent, the message names it and neither TextView is searched.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.drawerRowIcon;
            android.widget.ImageView drawerRowIcon = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (drawerRowIcon == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.drawerRowMeta;
            android.widget.TextView drawerRowMeta = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (drawerRowMeta == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.drawerRowTitle;
            android.widget.TextView drawerRowTitle = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (drawerRowTitle == null) {
                break missingId;
            }

            // Only reached when all three views are found; the root cast throws if the root is not
            // a LinearLayout.
            return new ItemDrawerNavBinding((android.widget.LinearLayout) rootView,
                    drawerRowIcon, drawerRowMeta, drawerRowTitle);
        }
        // The failed id becomes its resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
