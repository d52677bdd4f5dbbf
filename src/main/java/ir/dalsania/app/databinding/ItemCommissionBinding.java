/*
 * Wraps the commission item layout, whose root is a FrameLayout rather than a LinearLayout. The
 * root and seven children, six TextViews and the LinearLayout itemCommissionSaleRow, are found
 * once and kept in final fields. Both inflate overloads inflate the tree and pass it to bind,
 * which looks up the children by id in a fixed order. bind builds the binding only if all seven
 * exist and throws NullPointerException otherwise. The root is exposed through getRootFrameLayout,
 * and getRoot returns the same object as a plain View.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_commission.xml</code>.
 */
public final class ItemCommissionBinding {

    /**
     * Typed as FrameLayout; bind casts the root to this type, so the layout's root must stay a
     * FrameLayout for binding to succeed.
     */
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView itemCommissionAmount;
    @androidx.annotation.NonNull
    public final android.widget.TextView itemCommissionDate;
    @androidx.annotation.NonNull
    public final android.widget.TextView itemCommissionLandCode;
    @androidx.annotation.NonNull
    public final android.widget.TextView itemCommissionPct;
    @androidx.annotation.NonNull
    public final android.widget.TextView itemCommissionSaleAmount;
    /**
     * The only child that is not a TextView; bind's cast for it fails if the view with this id is
     * not a LinearLayout.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout itemCommissionSaleRow;
    @androidx.annotation.NonNull
    public final android.widget.TextView itemCommissionStatus;

    /**
     * Private: every instance is produced by bind, which passes only views it has found.
     */
    private ItemCommissionBinding(
            @androidx.annotation.NonNull android.widget.FrameLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView itemCommissionAmount,
            @androidx.annotation.NonNull android.widget.TextView itemCommissionDate,
            @androidx.annotation.NonNull android.widget.TextView itemCommissionLandCode,
            @androidx.annotation.NonNull android.widget.TextView itemCommissionPct,
            @androidx.annotation.NonNull android.widget.TextView itemCommissionSaleAmount,
            @androidx.annotation.NonNull android.widget.LinearLayout itemCommissionSaleRow,
            @androidx.annotation.NonNull android.widget.TextView itemCommissionStatus) {
        this.rootView = rootView;
        this.itemCommissionAmount = itemCommissionAmount;
        this.itemCommissionDate = itemCommissionDate;
        this.itemCommissionLandCode = itemCommissionLandCode;
        this.itemCommissionPct = itemCommissionPct;
        this.itemCommissionSaleAmount = itemCommissionSaleAmount;
        this.itemCommissionSaleRow = itemCommissionSaleRow;
        this.itemCommissionStatus = itemCommissionStatus;
    }

    @androidx.annotation.NonNull
    public static ItemCommissionBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemCommissionBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater is always told not to attach; a given parent only supplies layout params,
        // and addView below does the attaching, which needs a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_commission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRootFrameLayout();
    }

    /** ریشه‌ی این binding. */
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRootFrameLayout() {
        return rootView;
    }

    /**
     * ورودی: view ریشه‌ی همین layout.
     *
     * @throws NullPointerException اگر یکی از viewهای لازم پیدا نشود.
     */
    @androidx.annotation.NonNull
    public static ItemCommissionBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // Each lookup stores its id before searching, so a break leaves id at the first missing
        // view; with amount and date present but itemCommissionLandCode absent, the message names
        // itemCommissionLandCode and the remaining four are not searched.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.itemCommissionAmount;
            android.widget.TextView itemCommissionAmount = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionAmount == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.itemCommissionDate;
            android.widget.TextView itemCommissionDate = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionDate == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.itemCommissionLandCode;
            android.widget.TextView itemCommissionLandCode = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionLandCode == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.itemCommissionPct;
            android.widget.TextView itemCommissionPct = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionPct == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.itemCommissionSaleAmount;
            android.widget.TextView itemCommissionSaleAmount = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionSaleAmount == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.itemCommissionSaleRow;
            android.widget.LinearLayout itemCommissionSaleRow = (android.widget.LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionSaleRow == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.itemCommissionStatus;
            android.widget.TextView itemCommissionStatus = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemCommissionStatus == null) {
                break missingId;
            }

            // Runs only after all seven lookups succeed; a root that is not a FrameLayout throws
            // ClassCastException here.
            return new ItemCommissionBinding((android.widget.FrameLayout) rootView,
                    itemCommissionAmount, itemCommissionDate, itemCommissionLandCode, itemCommissionPct, itemCommissionSaleAmount, itemCommissionSaleRow, itemCommissionStatus);
        }
        // The numeric id from the failed step is turned into its resource name for the exception
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
