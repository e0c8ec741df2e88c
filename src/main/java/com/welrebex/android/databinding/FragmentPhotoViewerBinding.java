/*
 * Collects the pager and four buttons of a FrameLayout root into final fields in one bind call.
 * bind searches for each id in a fixed order (pager, close, left, right, action) and throws at the
 * first one it cannot find, so a returned binding has every field set.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The photo viewer: the pager of photos, the close, previous, next and report buttons.
 */
public final class FragmentPhotoViewerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final MaterialButton closeButton;

    @NonNull
    public final MaterialButton leftButton;

    @NonNull
    public final MaterialButton rightButton;

    @NonNull
    public final MaterialButton actionButton;

    private FragmentPhotoViewerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 pager, @NonNull MaterialButton closeButton, @NonNull MaterialButton leftButton, @NonNull MaterialButton rightButton, @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.pager = pager;
        this.closeButton = closeButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * findChildViewById searches the descendants of rootView, not rootView itself, and returns
     * null when nothing matches. Its generic result is cast at each assignment, so a view with the
     * right id but another class throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static FragmentPhotoViewerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.closeButton;
            MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.leftButton;
            MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
            if (leftButton == null) {
                break missingId;
            }

            id = R.id.rightButton;
            MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
            if (rightButton == null) {
                break missingId;
            }

            id = R.id.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new FragmentPhotoViewerBinding((FrameLayout) rootView, pager, closeButton, leftButton, rightButton, actionButton);
        }
        // getResourceName turns the numeric id into its "package:type/entry" form for the message;
        // for example, when the left button is the first absent view, the text ends with
        // ":id/leftButton".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
