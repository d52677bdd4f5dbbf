/*
 * Wraps one help step row: the root LinearLayout and three TextViews are resolved once and kept in
 * final fields. inflate creates the tree and calls bind, which searches the three ids in a fixed
 * order. bind builds the binding only when all three are found; a missing view makes it throw
 * instead.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_help_step.xml</code>.
 */
public final class ItemHelpStepBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Public and final; set once by the private constructor from views bind located, so none is
     * null on a returned binding.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView helpStepNum;
    @androidx.annotation.NonNull
    public final android.widget.TextView helpStepSub;
    @androidx.annotation.NonNull
    public final android.widget.TextView helpStepTitle;

    private ItemHelpStepBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView helpStepNum,
            @androidx.annotation.NonNull android.widget.TextView helpStepSub,
            @androidx.annotation.NonNull android.widget.TextView helpStepTitle) {
        this.rootView = rootView;
        this.helpStepNum = helpStepNum;
        this.helpStepSub = helpStepSub;
        this.helpStepTitle = helpStepTitle;
    }

    @androidx.annotation.NonNull
    public static ItemHelpStepBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // No parent is passed, so the root is left unattached and without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemHelpStepBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                              @androidx.annotation.Nullable android.view.ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is always false; the parent, if any, only supplies layout params and
        // addView below attaches the root, which requires a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_help_step, parent, false);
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
    public static ItemHelpStepBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // id changes before each search, so after a break it holds the first missing view; with
        // helpStepNum present but helpStepSub absent, the message names helpStepSub and
        // helpStepTitle is never looked up.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.helpStepNum;
            android.widget.TextView helpStepNum = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (helpStepNum == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.helpStepSub;
            android.widget.TextView helpStepSub = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (helpStepSub == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.helpStepTitle;
            android.widget.TextView helpStepTitle = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (helpStepTitle == null) {
                break missingId;
            }

            // All three children exist at this point; the root cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new ItemHelpStepBinding((android.widget.LinearLayout) rootView,
                    helpStepNum, helpStepSub, helpStepTitle);
        }
        // Builds the message from the resource name of the failed id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
