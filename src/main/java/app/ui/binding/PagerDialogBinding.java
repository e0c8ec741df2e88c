/*
 * Binds a dialog layout made of a header and a ViewPager2 below a ConstraintLayout root. bind
 * finds the header before the pager and builds the binding only when both are present; otherwise
 * it throws a NullPointerException naming the ID that was not found.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class PagerDialogBinding implements ViewBinding {
    public final DialogHeaderLayout headerLayout;
    /**
     * Found through the view_pager ID.
     */
    public final ViewPager2 pager;
    private final ConstraintLayout rootView;

    private PagerDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull DialogHeaderLayout headerLayout, @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.pager = pager;
    }

    @NonNull
    public static PagerDialogBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // When the header is missing the block ends at once, so the message names header_layout
        // and the pager lookup is skipped.
        missingId:
        {
            id = ViewIds.header_layout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.view_pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The root cast waits until this point, after both views are known to exist.
            return new PagerDialogBinding((ConstraintLayout) rootView, headerLayout, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
