/*
 * Binds a form layout to its text input, the input layout that wraps it, a submit button, a nested
 * scroll view and two text views. bind looks each one up by id in a fixed order and returns a
 * binding only when all six are present and the root is a ConstraintLayout; otherwise it throws,
 * naming the first id not found. getRoot returns the root passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

public final class InputFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText input;

    /**
     * Found under ViewIds.textInputLayout, the same id SettingsFormBinding uses for its email
     * field layout, since each lookup is scoped to the root it is given.
     */
    @NonNull
    public final ExtendedTextInputLayout inputLayout;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    private InputFormBinding(@NonNull ConstraintLayout rootView,
                             @NonNull TextInputEditText input,
                             @NonNull ExtendedTextInputLayout inputLayout,
                             @NonNull MaterialButton submitButton,
                             @NonNull NestedScrollView scrollView,
                             @NonNull TextView titleText,
                             @NonNull TextView messageText) {
        this.rootView = rootView;
        this.input = input;
        this.inputLayout = inputLayout;
        this.submitButton = submitButton;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InputFormBinding bind(@NonNull View rootView) {
        // The lookup order, input before its layout before the button and so on, decides which id
        // is reported when several views are missing: only the first failure is named.
        int id = ViewIds.textInput;
        TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
        if (input != null) {
            id = ViewIds.textInputLayout;
            ExtendedTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout != null) {
                id = ViewIds.submitButton;
                MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
                if (submitButton != null) {
                    id = ViewIds.formScrollView;
                    NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                    if (scrollView != null) {
                        // The title and message come from the headlineText and bodyText ids, which
                        // ImageItemBinding also looks up in its own layout.
                        id = ViewIds.headlineText;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = ViewIds.bodyText;
                            TextView messageText = ViewBindings.findChildViewById(rootView, id);
                            if (messageText != null) {
                                return new InputFormBinding((ConstraintLayout) rootView,
                                        input, inputLayout, submitButton, scrollView, titleText, messageText);
                            }
                        }
                    }
                }
            }
        }
        // Reaching here means some lookup returned null, and id still holds that lookup's id
        // because it is reassigned before each one.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
