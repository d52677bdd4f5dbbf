/*
 * Wraps the customer pick row: the root LinearLayout and three TextViews are looked up once and
 * stored in final fields. inflate builds the tree and calls bind, which finds the children by id
 * in a fixed order and returns a binding only if all three are present, throwing otherwise.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_customer_pick.xml</code>.
 */
public final class ItemCustomerPickBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * All three view fields are TextViews set once by the private constructor from views bind has
     * already found.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView customerPickCheck;
    @androidx.annotation.NonNull
    public final android.widget.TextView customerPickSub;
    @androidx.annotation.NonNull
    public final android.widget.TextView customerPickTitle;

    private ItemCustomerPickBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView customerPickCheck,
            @androidx.annotation.NonNull android.widget.TextView customerPickSub,
            @androidx.annotation.NonNull android.widget.TextView customerPickTitle) {
        this.rootView = rootView;
        this.customerPickCheck = customerPickCheck;
        this.customerPickSub = customerPickSub;
        this.customerPickTitle = customerPickTitle;
    }

    @androidx.annotation.NonNull
    public static ItemCustomerPickBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // A null parent leaves the root unattached and without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemCustomerPickBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                  @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot stays false; the parent only provides layout params and attaching is done
        // by addView below, so attachToParent true needs a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_customer_pick, parent, false);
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
    public static ItemCustomerPickBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // id is updated before each search, so a break leaves it on the first missing view; if
        // customerPickCheck is found and customerPickSub is not, the message names customerPickSub
        // and customerPickTitle is never searched.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.customerPickCheck;
            android.widget.TextView customerPickCheck = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (customerPickCheck == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.customerPickSub;
            android.widget.TextView customerPickSub = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (customerPickSub == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.customerPickTitle;
            android.widget.TextView customerPickTitle = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (customerPickTitle == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the root must be a LinearLayout or this
            // cast throws.
            return new ItemCustomerPickBinding((android.widget.LinearLayout) rootView,
                    customerPickCheck, customerPickSub, customerPickTitle);
        }
        // Turns the id of the failed lookup into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
