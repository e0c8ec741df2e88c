/*
 * Binds a settings form layout to twenty-two typed views under a ConstraintLayout root: four text
 * views, six buttons, three text inputs each with its own input layout, a card, a divider, a
 * switch, a collapsing header, a nested scroll view and a nested content ConstraintLayout.
 * Instances come only from bind, given an already inflated root. It resolves every id in one fixed
 * nested order and either returns the full binding or throws naming the first id whose lookup
 * returned null.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

public final class SettingsFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The first view bind looks up; if it is absent, the message names headerText and nothing else
     * is checked.
     */
    @NonNull
    public final TextView headerText;

    @NonNull
    public final MaterialCardView infoCard;

    @NonNull
    public final MaterialButton cancelButton;

    /**
     * A child ConstraintLayout found under ViewIds.contentLayout, separate from the root that
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialDivider divider;

    /**
     * Resolved from the generic ViewIds.textInput id, with its layout from
     * ViewIds.textInputLayout; InputFormBinding looks up the same two ids in its own layout.
     */
    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final ExtendedTextInputLayout emailInputLayout;

    @NonNull
    public final MaterialButton helpButton;

    /**
     * Resolved under ViewIds.headerLayout, separately from headerText, which is the first view
     * bind checks.
     */
    @NonNull
    public final CollapsingHeaderLayout headerLayout;

    /**
     * Each of the three text inputs pairs with its own input layout: phoneInput with
     * phoneInputLayout, nameInput with nameInputLayout and emailInput with emailInputLayout.
     */
    @NonNull
    public final TextInputEditText phoneInput;

    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final ExtendedTextInputLayout nameInputLayout;

    /**
     * The form's NestedScrollView, found under ViewIds.scrollView, an id separate from the
     * formScrollView id that InputFormBinding uses.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final MaterialSwitch notificationSwitch;

    /**
     * Looked up under ViewIds.settingsTitleText, second to last in bind's order.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final ExtendedTextInputLayout phoneInputLayout;

    @NonNull
    public final MaterialButton resetButton;

    @NonNull
    public final MaterialButton shareButton;

    /**
     * The last view bind resolves, so it is named in the error only when every other view was
     * found.
     */
    @NonNull
    public final TextView versionText;

    /**
     * Resolved sixth in bind, right after the name input pair.
     */
    @NonNull
    public final MaterialButton saveButton;

    /**
     * Resolved right after the email pair and before the collapsing header.
     */
    @NonNull
    public final MaterialButton deleteButton;

    /**
     * Parameters run in field order, which differs from the lookup order in bind; the call at the
     * end of bind must match this order position by position, and two views of the same type
     * swapped there would still compile.
     */
    private SettingsFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
                                @NonNull MaterialCardView infoCard, @NonNull MaterialButton cancelButton,
                                @NonNull ConstraintLayout contentLayout, @NonNull MaterialDivider divider,
                                @NonNull TextInputEditText emailInput, @NonNull ExtendedTextInputLayout emailInputLayout,
                                @NonNull MaterialButton helpButton, @NonNull CollapsingHeaderLayout headerLayout,
                                @NonNull TextInputEditText phoneInput, @NonNull TextInputEditText nameInput,
                                @NonNull ExtendedTextInputLayout nameInputLayout, @NonNull NestedScrollView scrollView,
                                @NonNull TextView noteText, @NonNull MaterialSwitch notificationSwitch,
                                @NonNull TextView titleText, @NonNull ExtendedTextInputLayout phoneInputLayout,
                                @NonNull MaterialButton resetButton, @NonNull MaterialButton shareButton,
                                @NonNull TextView versionText, @NonNull MaterialButton saveButton,
                                @NonNull MaterialButton deleteButton) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.infoCard = infoCard;
        this.cancelButton = cancelButton;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.emailInput = emailInput;
        this.emailInputLayout = emailInputLayout;
        this.helpButton = helpButton;
        this.headerLayout = headerLayout;
        this.phoneInput = phoneInput;
        this.nameInput = nameInput;
        this.nameInputLayout = nameInputLayout;
        this.scrollView = scrollView;
        this.noteText = noteText;
        this.notificationSwitch = notificationSwitch;
        this.titleText = titleText;
        this.phoneInputLayout = phoneInputLayout;
        this.resetButton = resetButton;
        this.shareButton = shareButton;
        this.versionText = versionText;
        this.saveButton = saveButton;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsFormBinding bind(@NonNull View rootView) {
        // id starts at headerText and is reassigned just before each lookup, so at the throw it
        // holds the id whose lookup returned null; every later lookup is skipped after the first
        // failure.
        int id = ViewIds.headerText;

        TextView headerText = ViewBindings.findChildViewById(rootView, id);
        if (headerText != null) {
            id = ViewIds.contentLayout;

            // findChildViewById is generic, so a view of another class under this id fails with
            // ClassCastException at this assignment rather than with the missing-view error.
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.divider;

                MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = ViewIds.nameInput;

                    // Input lookups come in pairs, field then layout, so a form missing both
                    // reports the field's id.
                    TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
                    if (nameInput != null) {
                        id = ViewIds.nameInputLayout;

                        ExtendedTextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
                        if (nameInputLayout != null) {
                            // Save and cancel are checked before the email pair, so their absence
                            // is reported ahead of any missing email view.
                            id = ViewIds.saveButton;

                            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
                            if (saveButton != null) {
                                id = ViewIds.cancelButton;

                                MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
                                if (cancelButton != null) {
                                    // The email pair is looked up under the generic textInput and
                                    // textInputLayout ids rather than ids named for email.
                                    id = ViewIds.textInput;

                                    TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
                                    if (emailInput != null) {
                                        id = ViewIds.textInputLayout;

                                        ExtendedTextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (emailInputLayout != null) {
                                            id = ViewIds.deleteButton;

                                            MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
                                            if (deleteButton != null) {
                                                id = ViewIds.headerLayout;

                                                // headerLayout and scrollView are fetched after all
                                                // the form controls above, so they are named in an
                                                // error only when every earlier lookup succeeded.
                                                CollapsingHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (headerLayout != null) {
                                                    id = ViewIds.scrollView;

                                                    NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                    if (scrollView != null) {
                                                        id = ViewIds.helpButton;

                                                        MaterialButton helpButton = ViewBindings.findChildViewById(rootView, id);
                                                        if (helpButton != null) {
                                                            id = ViewIds.infoCard;

                                                            MaterialCardView infoCard = ViewBindings.findChildViewById(rootView, id);
                                                            if (infoCard != null) {
                                                                id = ViewIds.notificationSwitch;

                                                                // The only MaterialSwitch in the binding; like every
                                                                // other view here it must be present, and none of
                                                                // the entries is optional.
                                                                MaterialSwitch notificationSwitch = ViewBindings.findChildViewById(rootView, id);
                                                                if (notificationSwitch != null) {
                                                                    id = ViewIds.shareButton;

                                                                    MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
                                                                    if (shareButton != null) {
                                                                        id = ViewIds.resetButton;

                                                                        MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
                                                                        if (resetButton != null) {
                                                                            id = ViewIds.noteText;

                                                                            TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (noteText != null) {
                                                                                id = ViewIds.phoneInput;

                                                                                // The phone pair comes near the end, after the note
                                                                                // text, unlike the name and email pairs, which are
                                                                                // resolved early.
                                                                                TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
                                                                                if (phoneInput != null) {
                                                                                    id = ViewIds.phoneInputLayout;

                                                                                    ExtendedTextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (phoneInputLayout != null) {
                                                                                        id = ViewIds.settingsTitleText;

                                                                                        // titleText uses an id specific to settings, unlike
                                                                                        // the headlineText id that InputFormBinding uses for
                                                                                        // its title.
                                                                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (titleText != null) {
                                                                                            id = ViewIds.versionText;

                                                                                            TextView versionText = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (versionText != null) {
                                                                                                // The cast throws ClassCastException if the root is
                                                                                                // not a ConstraintLayout, and only after all
                                                                                                // twenty-two children were found; arguments follow
                                                                                                // the constructor's parameter order, not the lookup
                                                                                                // order above.
                                                                                                return new SettingsFormBinding((ConstraintLayout) rootView, headerText,
                                                                                                        infoCard, cancelButton, contentLayout, divider, emailInput,
                                                                                                        emailInputLayout, helpButton, headerLayout, phoneInput,
                                                                                                        nameInput, nameInputLayout, scrollView, noteText, notificationSwitch,
                                                                                                        titleText, phoneInputLayout, resetButton, shareButton,
                                                                                                        versionText, saveButton, deleteButton);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Worked case: if everything up to noteText is present but phoneInput is absent, id was
        // last set to ViewIds.phoneInput, so the message is the prefix plus that id's full
        // resource name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
