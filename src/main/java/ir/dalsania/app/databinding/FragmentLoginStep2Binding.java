/*
 * Gives typed access to the eight required views of an inflated fragment_login_step2 layout and to
 * its LinearLayout root. The inflate overloads only load the layout and optionally attach it; all
 * checking happens in bind. bind tests the ids one by one in alphabetical field order and calls
 * the private constructor once every lookup has returned a view. A missing id ends bind with a
 * NullPointerException carrying that id's resource name, so callers never see a partly filled
 * binding.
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

/**
 * Every field is final and assigned once in the private constructor, so a binding refers to the
 * same views for its whole life.
 */
public final class FragmentLoginStep2Binding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton loginStep2Back;

    /**
     * An EditText rather than a TextView, so the view at this id in the layout must be an EditText
     * or a subclass for the cast in bind to pass.
     */
    @NonNull
    public final EditText loginStep2Code;

    @NonNull
    public final TextView loginStep2Error;

    @NonNull
    public final TextView loginStep2PhoneLabel;

    @NonNull
    public final ProgressBar loginStep2Progress;

    @NonNull
    public final TextView loginStep2Resend;

    @NonNull
    public final TextView loginStep2Submit;

    @NonNull
    public final TextView loginStep2Timer;

    /**
     * Arguments follow the root in the same alphabetical order as the fields and the lookups.
     * Error and PhoneLabel are adjacent TextView arguments, as are Resend, Submit and Timer, so a
     * transposed pair compiles but binds the wrong widget.
     */
    private FragmentLoginStep2Binding(@NonNull LinearLayout rootView,
            @NonNull ImageButton loginStep2Back, @NonNull EditText loginStep2Code,
            @NonNull TextView loginStep2Error, @NonNull TextView loginStep2PhoneLabel,
            @NonNull ProgressBar loginStep2Progress, @NonNull TextView loginStep2Resend,
            @NonNull TextView loginStep2Submit, @NonNull TextView loginStep2Timer) {
        this.rootView = rootView;
        this.loginStep2Back = loginStep2Back;
        this.loginStep2Code = loginStep2Code;
        this.loginStep2Error = loginStep2Error;
        this.loginStep2PhoneLabel = loginStep2PhoneLabel;
        this.loginStep2Progress = loginStep2Progress;
        this.loginStep2Resend = loginStep2Resend;
        this.loginStep2Submit = loginStep2Submit;
        this.loginStep2Timer = loginStep2Timer;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Returns the same object as getRootLayout, typed as plain View.
     */
    @NonNull
    public View getRoot() { return getRootLayout(); }

    @NonNull
    public static FragmentLoginStep2Binding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without parent-derived layout params and unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginStep2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false because LayoutInflater returns the parent when it attaches, and
        // bind needs the new root. When attachToParent is true, parent must be non-null for
        // addView.
        View root = inflater.inflate(AppResources.layout.fragment_login_step2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is missing the exception is thrown with the root
        // already inside parent.
        return bind(root);
    }

    @NonNull
    public static FragmentLoginStep2Binding bind(@NonNull View view) {
        // Lookups stop at the first miss and id keeps that miss: if loginStep2Resend and
        // loginStep2Timer were both absent, the message names loginStep2Resend.
        int id = AppResources.id.loginStep2Back;
        ImageButton loginStep2Back = (ImageButton) ViewBindings.findChildViewById(view, id);
        if (loginStep2Back != null) {
            id = AppResources.id.loginStep2Code;
            EditText loginStep2Code = (EditText) ViewBindings.findChildViewById(view, id);
            if (loginStep2Code != null) {
                id = AppResources.id.loginStep2Error;
                TextView loginStep2Error = (TextView) ViewBindings.findChildViewById(view, id);
                if (loginStep2Error != null) {
                    id = AppResources.id.loginStep2PhoneLabel;
                    TextView loginStep2PhoneLabel = (TextView) ViewBindings.findChildViewById(view, id);
                    if (loginStep2PhoneLabel != null) {
                        id = AppResources.id.loginStep2Progress;
                        ProgressBar loginStep2Progress = (ProgressBar) ViewBindings.findChildViewById(view, id);
                        if (loginStep2Progress != null) {
                            id = AppResources.id.loginStep2Resend;
                            TextView loginStep2Resend = (TextView) ViewBindings.findChildViewById(view, id);
                            if (loginStep2Resend != null) {
                                id = AppResources.id.loginStep2Submit;
                                TextView loginStep2Submit = (TextView) ViewBindings.findChildViewById(view, id);
                                if (loginStep2Submit != null) {
                                    id = AppResources.id.loginStep2Timer;
                                    TextView loginStep2Timer = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (loginStep2Timer != null) {
                                        // The root is cast only after all eight children were
                                        // found, so a root of another class surfaces as
                                        // ClassCastException only in a layout whose children are
                                        // complete.
                                        return new FragmentLoginStep2Binding((LinearLayout) view,
                                                loginStep2Back, loginStep2Code, loginStep2Error,
                                                loginStep2PhoneLabel, loginStep2Progress,
                                                loginStep2Resend, loginStep2Submit, loginStep2Timer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared exit for every failed null check; getResourceName resolves the last id tried into
        // its package:type/entry name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
