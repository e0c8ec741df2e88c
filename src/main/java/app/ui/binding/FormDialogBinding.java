/*
 * Binds a dialog form layout made of a header, a text input field and its input layout, a scroll
 * container, a button and a text view, all found below a ConstraintLayout root. bind resolves the
 * six views in a fixed order and stops at the first absent one, reporting it by resource name
 * through a NullPointerException. The constructor takes the views in lookup order and copies them
 * into the public final fields, which callers read directly.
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
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

public final class FormDialogBinding implements ViewBinding {
    public final MaterialButton button;
    public final TextInputEditText editText;
    public final ExtendedTextInputLayout inputLayout;
    public final NestedScrollView scrollView;
    public final DialogHeaderLayout headerLayout;
    /**
     * Bound to the view with ID value_text, not to an ID named after the field.
     */
    public final TextView textView;
    private final ConstraintLayout rootView;

    private FormDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull DialogHeaderLayout headerLayout,
            @NonNull TextInputEditText editText,
            @NonNull ExtendedTextInputLayout inputLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull MaterialButton button,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.button = button;
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.scrollView = scrollView;
        this.headerLayout = headerLayout;
        this.textView = textView;
    }

    @NonNull
    public static FormDialogBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // Lookups go header, edit text, input layout, scroll view, button, value text. With the
        // header and edit text present but no input layout, id is left at ViewIds.input_layout and
        // the remaining three are not searched.
        missingId:
        {
            id = ViewIds.header_layout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.edit_text;
            TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = ViewIds.input_layout;
            ExtendedTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIds.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ViewIds.value_text;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // Casting rootView is the last step, so the root must be a ConstraintLayout for
            // getRoot to return its declared type.
            return new FormDialogBinding((ConstraintLayout) rootView, headerLayout, editText,
                    inputLayout, scrollView, button, textView);
        }
        // Reached only through a break, when id holds the first ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
