/*
 * Binds a FrameLayout root with a collapsing header, tabs, a ViewPager2 and an extended floating
 * action button. inflate creates the layout from R.layout.fragment_route, optionally adds it to a
 * parent and passes the new root to bind. bind finds the four children by id and throws at the
 * first one that is absent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The route or trace details screen: its header, tabs, pages and add button.
 */
public final class FragmentRouteBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CollapsingHeaderLayout headerLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final ExtendedFloatingActionButton addButton;

    private FragmentRouteBinding(@NonNull FrameLayout rootView, @NonNull CollapsingHeaderLayout headerLayout, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull ExtendedFloatingActionButton addButton) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.addButton = addButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent goes to the inflater with attachToRoot false so the inflater can build the new root's
     * layout params from it, while the view itself is added separately. When attachToParent is
     * true, parent must be non-null, since addView is called on it.
     */
    @NonNull
    public static FragmentRouteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, the inflater returns the inflated FrameLayout rather than
        // parent, which is the view bind expects.
        View root = inflater.inflate(R.layout.fragment_route, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root, not on parent, so getRoot returns the FrameLayout from
        // fragment_route even when it has been attached.
        return bind(root);
    }

    @NonNull
    public static FragmentRouteBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order header, tabs, pager, add button, and id tracks the one being
        // tried. For example, when the header is present but the tabs are not, the exception text
        // ends with ":id/tabLayout".
        missingId: {
            id = R.id.headerLayout;
            CollapsingHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.addButton;
            ExtendedFloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            return new FragmentRouteBinding((FrameLayout) rootView, headerLayout, tabLayout, viewPager, addButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
