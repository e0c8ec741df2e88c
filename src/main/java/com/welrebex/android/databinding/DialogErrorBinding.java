/*
 * Binds an already inflated error dialog and exposes its icon, title, body, details card and two
 * buttons. bind looks up each view once in a fixed order. It stops at the first one missing and
 * throws a NullPointerException naming it, so a returned binding always has every field set.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.InformationCard;

/**
 * The error dialog: its icon, title and body, the details card and its two buttons.
 */
public final class DialogErrorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconSecond;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final InformationCard infoCard;

    @NonNull
    public final MaterialButton contactSupport;

    @NonNull
    public final MaterialButton customButton;

    private DialogErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconSecond, @NonNull TextView titleText, @NonNull TextView bodyText, @NonNull InformationCard infoCard, @NonNull MaterialButton contactSupport, @NonNull MaterialButton customButton) {
        this.rootView = rootView;
        this.iconSecond = iconSecond;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.infoCard = infoCard;
        this.contactSupport = contactSupport;
        this.customButton = customButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogErrorBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the error path after it can read the last id
        // tried.
        int id;
        missingId: {
            // The lookup order is iconSecond, titleText, bodyText, infoCard, contactSupport,
            // customButton. For example, if the body text is missing, the icon and title are
            // found, the block breaks with id set to R.id.bodyText, and the card and both buttons
            // are never searched.
            id = R.id.iconSecond;
            // Only descendants of rootView are searched, so the root itself never matches an id.
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.bodyText;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.infoCard;
            InformationCard infoCard = ViewBindings.findChildViewById(rootView, id);
            if (infoCard == null) {
                break missingId;
            }

            id = R.id.contactSupport;
            MaterialButton contactSupport = ViewBindings.findChildViewById(rootView, id);
            if (contactSupport == null) {
                break missingId;
            }

            id = R.id.customButton;
            // customButton is looked up last and is reported only when the other five views exist.
            MaterialButton customButton = ViewBindings.findChildViewById(rootView, id);
            if (customButton == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. The cast assumes a LinearLayout
            // root and throws a ClassCastException for any other root type.
            return new DialogErrorBinding((LinearLayout) rootView, iconSecond, titleText, bodyText, infoCard, contactSupport, customButton);
        }
        // Reached only through a break. getResourceName turns the failed id into package:type/name
        // form, so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
