/*
 * Holds typed references to the 22 child views of the item_route layout, along with its
 * LinearLayout root. inflate builds the view tree and hands it to bind. bind searches for the
 * children in the same order as the fields are declared and builds the binding only after all of
 * them are found. The first lookup that returns null ends the search, and the NullPointerException
 * it throws names only that one id.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * A route row: thumbnail, index, name, activity, date, rating, privacy, sponsor logo, up to three values and the delete button.
 */
public final class ItemRouteBinding implements ViewBinding {
    /**
     * Returned by getRoot. Its LinearLayout type comes from the cast in bind, which runs only
     * after every child lookup has succeeded.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView thumbnail;

    /**
     * This FrameLayout is kept in its own field next to indexColor and txtIndex, so each of the
     * three can be reached on its own.
     */
    @NonNull
    public final FrameLayout indexContainer;

    @NonNull
    public final ImageView indexColor;

    @NonNull
    public final TextView txtIndex;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final ImageView activityIcon;

    @NonNull
    public final TextView date;

    /**
     * sep0 and sep1 are typed as plain View, so a view of any class under those ids passes the
     * lookup.
     */
    @NonNull
    public final View sep0;

    /**
     * Held as a RatingBar; a view of another class under this id makes the assignment in bind
     * throw ClassCastException.
     */
    @NonNull
    public final RatingBar rating;

    @NonNull
    public final View sep1;

    @NonNull
    public final ImageView privacyPolicy;

    @NonNull
    public final ImageView sponsorLogo;

    /**
     * The data fields count from zero, but the progress fields count from one. In lookup order,
     * data0 comes just before progress1Title and progress1, data1 before the second pair, and
     * data2 before the third.
     */
    @NonNull
    public final LinearLayout data0;

    @NonNull
    public final TextView progress1Title;

    @NonNull
    public final TextView progress1;

    @NonNull
    public final LinearLayout data1;

    @NonNull
    public final TextView progress2Title;

    @NonNull
    public final TextView progress2;

    @NonNull
    public final LinearLayout data2;

    @NonNull
    public final TextView progress3Title;

    @NonNull
    public final TextView progress3;

    /**
     * This is the last lookup, so a missing deleteButton is reported only after the other 21
     * children have been found.
     */
    @NonNull
    public final MaterialButton deleteButton;

    /**
     * The constructor is private, so instances come only from bind, which passes non-null views.
     * It takes 23 arguments in field order, root first.
     */
    private ItemRouteBinding(@NonNull LinearLayout rootView, @NonNull ImageView thumbnail, @NonNull FrameLayout indexContainer, @NonNull ImageView indexColor, @NonNull TextView txtIndex, @NonNull TextView txtName, @NonNull ImageView activityIcon, @NonNull TextView date, @NonNull View sep0, @NonNull RatingBar rating, @NonNull View sep1, @NonNull ImageView privacyPolicy, @NonNull ImageView sponsorLogo, @NonNull LinearLayout data0, @NonNull TextView progress1Title, @NonNull TextView progress1, @NonNull LinearLayout data1, @NonNull TextView progress2Title, @NonNull TextView progress2, @NonNull LinearLayout data2, @NonNull TextView progress3Title, @NonNull TextView progress3, @NonNull MaterialButton deleteButton) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.indexContainer = indexContainer;
        this.indexColor = indexColor;
        this.txtIndex = txtIndex;
        this.txtName = txtName;
        this.activityIcon = activityIcon;
        this.date = date;
        this.sep0 = sep0;
        this.rating = rating;
        this.sep1 = sep1;
        this.privacyPolicy = privacyPolicy;
        this.sponsorLogo = sponsorLogo;
        this.data0 = data0;
        this.progress1Title = progress1Title;
        this.progress1 = progress1;
        this.data1 = data1;
        this.progress2Title = progress2Title;
        this.progress2 = progress2;
        this.data2 = data2;
        this.progress3Title = progress3Title;
        this.progress3 = progress3;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRouteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the row's own root rather than parent, which bind requires.
        View root = inflater.inflate(R.layout.item_route, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRouteBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so after a break it holds the id that failed.
        int id;
        // Every null check below breaks out of this labeled block, which jumps past the return to
        // the throw after it.
        missingId: {
            // Lookups follow field declaration order; once one fails, the later ids are never
            // searched.
            id = R.id.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.indexContainer;
            FrameLayout indexContainer = ViewBindings.findChildViewById(rootView, id);
            if (indexContainer == null) {
                break missingId;
            }

            id = R.id.indexColor;
            ImageView indexColor = ViewBindings.findChildViewById(rootView, id);
            if (indexColor == null) {
                break missingId;
            }

            id = R.id.txtIndex;
            TextView txtIndex = ViewBindings.findChildViewById(rootView, id);
            if (txtIndex == null) {
                break missingId;
            }

            id = R.id.txtName;
            TextView txtName = ViewBindings.findChildViewById(rootView, id);
            if (txtName == null) {
                break missingId;
            }

            id = R.id.activityIcon;
            ImageView activityIcon = ViewBindings.findChildViewById(rootView, id);
            if (activityIcon == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            // Plain View target, so the only check here is that something with this id exists.
            id = R.id.sep0;
            View sep0 = ViewBindings.findChildViewById(rootView, id);
            if (sep0 == null) {
                break missingId;
            }

            id = R.id.rating;
            RatingBar rating = ViewBindings.findChildViewById(rootView, id);
            if (rating == null) {
                break missingId;
            }

            id = R.id.sep1;
            View sep1 = ViewBindings.findChildViewById(rootView, id);
            if (sep1 == null) {
                break missingId;
            }

            id = R.id.privacyPolicy;
            ImageView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicy == null) {
                break missingId;
            }

            id = R.id.sponsorLogo;
            ImageView sponsorLogo = ViewBindings.findChildViewById(rootView, id);
            if (sponsorLogo == null) {
                break missingId;
            }

            // This lookup is a LinearLayout; it is followed by the first title and value pair.
            id = R.id.data0;
            LinearLayout data0 = ViewBindings.findChildViewById(rootView, id);
            if (data0 == null) {
                break missingId;
            }

            id = R.id.progress1Title;
            TextView progress1Title = ViewBindings.findChildViewById(rootView, id);
            if (progress1Title == null) {
                break missingId;
            }

            id = R.id.progress1;
            TextView progress1 = ViewBindings.findChildViewById(rootView, id);
            if (progress1 == null) {
                break missingId;
            }

            id = R.id.data1;
            LinearLayout data1 = ViewBindings.findChildViewById(rootView, id);
            if (data1 == null) {
                break missingId;
            }

            id = R.id.progress2Title;
            TextView progress2Title = ViewBindings.findChildViewById(rootView, id);
            if (progress2Title == null) {
                break missingId;
            }

            id = R.id.progress2;
            TextView progress2 = ViewBindings.findChildViewById(rootView, id);
            if (progress2 == null) {
                break missingId;
            }

            id = R.id.data2;
            LinearLayout data2 = ViewBindings.findChildViewById(rootView, id);
            if (data2 == null) {
                break missingId;
            }

            id = R.id.progress3Title;
            TextView progress3Title = ViewBindings.findChildViewById(rootView, id);
            if (progress3Title == null) {
                break missingId;
            }

            id = R.id.progress3;
            TextView progress3 = ViewBindings.findChildViewById(rootView, id);
            if (progress3 == null) {
                break missingId;
            }

            // This is the final lookup before the binding can be constructed.
            id = R.id.deleteButton;
            MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // This line is reached only when all 22 lookups are non-null. The root cast can still
            // throw ClassCastException.
            return new ItemRouteBinding((LinearLayout) rootView, thumbnail, indexContainer, indexColor, txtIndex, txtName, activityIcon, date, sep0, rating, sep1, privacyPolicy, sponsorLogo, data0, progress1Title, progress1, data1, progress2Title, progress2, data2, progress3Title, progress3, deleteButton);
        }
        // Example: if rating is absent, id is R.id.rating, the message ends with its resource
        // name, and sep1 and every later view go unsearched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
