/*
 * Binds the views of an inflated fragment_login_step1 layout to five typed fields plus the
 * LinearLayout root. Both inflate overloads load the layout and hand its root to bind. bind looks
 * up each id in alphabetical field order, casts it, and builds the binding only when every view is
 * found; otherwise it throws NullPointerException naming the first missing id.
 */
package ir.dalsania.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.dalsania.app.AppResources;

/** View binding for fragment_login_step1.xml. */
public final class FragmentLoginStep1Binding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton loginStep1Back;

    @NonNull
    public final TextView loginStep1Error;

    /**
     * Typed as EditText, so bind casts the view at this id to EditText; a plain TextView there
     * would fail with ClassCastException.
     */
    @NonNull
    public final EditText loginStep1Phone;

    @NonNull
    public final ProgressBar loginStep1Progress;

    /**
     * Declared as TextView, so any view class extending TextView at this id, a Button included,
     * passes the cast in bind.
     */
    @NonNull
    public final TextView loginStep1Submit;

    private FragmentLoginStep1Binding(@NonNull LinearLayout rootView,
            @NonNull ImageButton loginStep1Back, @NonNull TextView loginStep1Error,
            @NonNull EditText loginStep1Phone, @NonNull ProgressBar loginStep1Progress,
            @NonNull TextView loginStep1Submit) {
        this.rootView = rootView;
        this.loginStep1Back = loginStep1Back;
        this.loginStep1Error = loginStep1Error;
        this.loginStep1Phone = loginStep1Phone;
        this.loginStep1Progress = loginStep1Progress;
        this.loginStep1Submit = loginStep1Submit;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public View getRoot() { return getRootLayout(); }

    @NonNull
    public static FragmentLoginStep1Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is inflated without parent-derived layout params and
        // returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginStep1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added afterwards, because attaching through
        // inflate would return the parent and bind would then search from the wrong view. Passing
        // attachToParent as true needs a non-null parent.
        View root = inflater.inflate(AppResources.layout.fragment_login_step1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginStep1Binding bind(@NonNull View view) {
        // id tracks the lookup in progress. With the phone field missing, the views found before
        // it are dropped and the exception names loginStep1Phone.
        int id = AppResources.id.loginStep1Back;
        ImageButton loginStep1Back = (ImageButton) ViewBindings.findChildViewById(view, id);
        if (loginStep1Back != null) {
            id = AppResources.id.loginStep1Error;
            TextView loginStep1Error = (TextView) ViewBindings.findChildViewById(view, id);
            if (loginStep1Error != null) {
                id = AppResources.id.loginStep1Phone;
                EditText loginStep1Phone = (EditText) ViewBindings.findChildViewById(view, id);
                if (loginStep1Phone != null) {
                    id = AppResources.id.loginStep1Progress;
                    ProgressBar loginStep1Progress = (ProgressBar) ViewBindings.findChildViewById(view, id);
                    if (loginStep1Progress != null) {
                        id = AppResources.id.loginStep1Submit;
                        TextView loginStep1Submit = (TextView) ViewBindings.findChildViewById(view, id);
                        if (loginStep1Submit != null) {
                            return new FragmentLoginStep1Binding((LinearLayout) view,
                                    loginStep1Back, loginStep1Error, loginStep1Phone,
                                    loginStep1Progress, loginStep1Submit);
                        }
                    }
                }
            }
        }
        // getResourceName turns the saved id into its package:type/entry name, which is appended
        // to the fixed message prefix.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
