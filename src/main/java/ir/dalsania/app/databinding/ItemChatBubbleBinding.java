/*
 * Wraps the chat bubble layout: the root LinearLayout and eight child views, among them a nested
 * LinearLayout held in chatBubbleRow, are looked up once and kept in final fields. inflate builds
 * the tree and hands it to bind, which searches the children by id in a fixed order. bind
 * constructs the binding only when all eight are found and throws otherwise. The constructor's
 * parameter order differs from the field declaration order, so calls to it must follow the
 * parameter list, as bind does.
 */
package ir.dalsania.app.databinding;

/**
 * ViewBinding برای layout <code>item_chat_bubble.xml</code>.
 */
public final class ItemChatBubbleBinding {

    /**
     * Private root; getRoot and getRootLayout return this same object, typed as View and as
     * LinearLayout.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout chatBubbleAttach;
    @androidx.annotation.NonNull
    public final android.widget.TextView chatBubbleAttachName;
    @androidx.annotation.NonNull
    public final android.widget.TextView chatBubbleAttachSub;
    @androidx.annotation.NonNull
    public final android.widget.ImageView chatBubbleAttachThumb;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout chatBubbleAvatar;
    @androidx.annotation.NonNull
    public final android.widget.TextView chatBubbleText;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout chatLandHost;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout chatBubbleRow;

    /**
     * Private, so instances come only from bind; arguments map to fields by name, not by position,
     * because chatBubbleRow is the sixth parameter though it is declared as the last field.
     */
    private ItemChatBubbleBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.LinearLayout chatBubbleAttach,
            @androidx.annotation.NonNull android.widget.TextView chatBubbleAttachName,
            @androidx.annotation.NonNull android.widget.TextView chatBubbleAttachSub,
            @androidx.annotation.NonNull android.widget.ImageView chatBubbleAttachThumb,
            @androidx.annotation.NonNull android.widget.FrameLayout chatBubbleAvatar,
            @androidx.annotation.NonNull android.widget.LinearLayout chatBubbleRow,
            @androidx.annotation.NonNull android.widget.TextView chatBubbleText,
            @androidx.annotation.NonNull android.widget.LinearLayout chatLandHost) {
        this.rootView = rootView;
        this.chatBubbleAttach = chatBubbleAttach;
        this.chatBubbleAttachName = chatBubbleAttachName;
        this.chatBubbleAttachSub = chatBubbleAttachSub;
        this.chatBubbleAttachThumb = chatBubbleAttachThumb;
        this.chatBubbleAvatar = chatBubbleAvatar;
        this.chatBubbleText = chatBubbleText;
        this.chatLandHost = chatLandHost;
        this.chatBubbleRow = chatBubbleRow;
    }

    @androidx.annotation.NonNull
    public static ItemChatBubbleBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // No parent: the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * اگر attachToParent درست باشد، ریشه‌ی layout به parent افزوده می‌شود.
     */
    @androidx.annotation.NonNull
    public static ItemChatBubbleBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater never attaches; attaching happens by hand below so one bind call covers
        // both cases, and attachToParent true requires a non-null parent.
        android.view.View root = inflater.inflate(ir.dalsania.app.AppResources.layout.item_chat_bubble, parent, false);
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
    public static ItemChatBubbleBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id آخرین view جست‌وجوشده؛ اگر پیدا نشود، در پیام خطا می‌آید
        int id;
        // id always holds the id of the lookup in progress, so after a break it names the first
        // missing view in the order below; if chatBubbleAvatar is absent, the message names it and
        // chatBubbleRow, chatBubbleText and chatLandHost are never searched.
        missingId:
        {
            id = ir.dalsania.app.AppResources.id.chatBubbleAttach;
            // The cast throws ClassCastException if the view carrying this id is not a
            // LinearLayout; the same holds for each later cast and its type.
            android.widget.LinearLayout chatBubbleAttach = (android.widget.LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleAttach == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.chatBubbleAttachName;
            android.widget.TextView chatBubbleAttachName = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleAttachName == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.chatBubbleAttachSub;
            android.widget.TextView chatBubbleAttachSub = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleAttachSub == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.chatBubbleAttachThumb;
            android.widget.ImageView chatBubbleAttachThumb = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleAttachThumb == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.chatBubbleAvatar;
            android.widget.FrameLayout chatBubbleAvatar = (android.widget.FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleAvatar == null) {
                break missingId;
            }
            // chatBubbleRow is searched sixth, matching its place in the constructor's parameter
            // list rather than its field position.
            id = ir.dalsania.app.AppResources.id.chatBubbleRow;
            android.widget.LinearLayout chatBubbleRow = (android.widget.LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleRow == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.chatBubbleText;
            android.widget.TextView chatBubbleText = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatBubbleText == null) {
                break missingId;
            }
            id = ir.dalsania.app.AppResources.id.chatLandHost;
            android.widget.LinearLayout chatLandHost = (android.widget.LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chatLandHost == null) {
                break missingId;
            }

            // Arguments are passed in constructor parameter order; rootView must be a LinearLayout
            // or this cast throws.
            return new ItemChatBubbleBinding((android.widget.LinearLayout) rootView,
                    chatBubbleAttach, chatBubbleAttachName, chatBubbleAttachSub, chatBubbleAttachThumb, chatBubbleAvatar,
                    chatBubbleRow, chatBubbleText, chatLandHost);
        }
        // Only a break reaches this line; the numeric id is turned into its resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView
                .getResources().getResourceName(id)));
    }
}
