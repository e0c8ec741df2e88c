/*
 * Gives typed access to the views of the SOS dialog so callers can reach them without their own ID
 * lookups. The only way to get an instance is bind. It looks up six required children under the
 * root in a fixed order. If one is absent it stops there and throws, so it never returns a partly
 * filled binding. The private constructor only stores what bind found, and getRoot returns the
 * same LinearLayout that bind was given.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The SOS dialog: the position in three notations and the call, SMS and e-mail buttons.
 */
public final class DialogSosBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView sectionTitle;

    @NonNull
    public final TextView sectionSubtitle;

    @NonNull
    public final TextView footerValue;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button footerButton;

    @NonNull
    public final Button secondaryButton;

    private DialogSosBinding(@NonNull LinearLayout rootView, @NonNull TextView sectionTitle,
            @NonNull TextView sectionSubtitle, @NonNull TextView footerValue, @NonNull Button primaryButton,
            @NonNull Button footerButton, @NonNull Button secondaryButton) {
        this.rootView = rootView;
        this.sectionTitle = sectionTitle;
        this.sectionSubtitle = sectionSubtitle;
        this.footerValue = footerValue;
        this.primaryButton = primaryButton;
        this.footerButton = footerButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSosBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. After a break it still names the view that
        // failed. For example, if sectionTitle is found but sectionSubtitle is not, id is
        // R.id.sectionSubtitle when the error is built.
        int id;
        // Every failed lookup breaks out of this labelled block and skips the return. Control then
        // falls through to the one shared error path below it.
        missingId: {
            id = R.id.sectionTitle;
            // The generic result is cast at this assignment. A view with this ID that is not a
            // TextView throws ClassCastException instead of taking the missing-ID path.
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            id = R.id.sectionSubtitle;
            TextView sectionSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionSubtitle == null) {
                break missingId;
            }

            id = R.id.footerValue;
            TextView footerValue = ViewBindings.findChildViewById(rootView, id);
            if (footerValue == null) {
                break missingId;
            }

            id = R.id.primaryButton;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.footerButton;
            Button footerButton = ViewBindings.findChildViewById(rootView, id);
            if (footerButton == null) {
                break missingId;
            }

            id = R.id.secondaryButton;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // The root is cast only after all six children are found. A root that is not a
            // LinearLayout fails with ClassCastException, not with the missing-view message.
            return new DialogSosBinding((LinearLayout) rootView, sectionTitle, sectionSubtitle, footerValue,
                    primaryButton, footerButton, secondaryButton);
        }
        // Turns the numeric ID into its full resource name for the message. It throws
        // Resources.NotFoundException if the root's resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
