/*
 * Binds the routes screen layout below a ConstraintLayout root: a coordinator layout, a bottom app
 * bar, two floating action buttons, a collapsing header, an image, a text view, tabs, a view pager
 * and a navigation view. bind resolves the ten views in an order that differs from both the field
 * order and the constructor order. It stops at the first missing view and reports it by resource
 * name. Each field is final and set once, so a binding does not follow later changes to the view
 * tree; a rebuilt tree needs a new bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.ViewIds;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.MainNavigation;

public final class FragmentRoutesBinding implements ViewBinding {
    public final ImageView imageView;
    /**
     * Looked up by ViewIds.main_text_view; the field name does not follow the ID.
     */
    public final TextView textView2;
    public final ExtendedFloatingActionButton extendedFab;
    public final FloatingActionButton fab;
    public final BottomAppBar bottomAppBar;

    /**
     * Uses the header_layout ID but is typed as CollapsingHeaderLayout, so a view with that ID but
     * of another class fails the assignment with ClassCastException.
     */
    public final CollapsingHeaderLayout collapsingAppBar;
    public final CoordinatorLayout coordinatorLayout;
    public final MainNavigation mainNavigation;
    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    private FragmentRoutesBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView,
            @NonNull TextView textView2,
            @NonNull ExtendedFloatingActionButton extendedFab,
            @NonNull FloatingActionButton fab,
            @NonNull BottomAppBar bottomAppBar,
            @NonNull CollapsingHeaderLayout collapsingAppBar,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull MainNavigation mainNavigation,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView2 = textView2;
        this.extendedFab = extendedFab;
        this.fab = fab;
        this.bottomAppBar = bottomAppBar;
        this.collapsingAppBar = collapsingAppBar;
        this.coordinatorLayout = coordinatorLayout;
        this.mainNavigation = mainNavigation;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FragmentRoutesBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // The order is extended FAB, image, bottom app bar, coordinator, navigation, FAB, header,
        // text, tabs, pager. If only the navigation view is absent, the first four succeed, id
        // stays at ViewIds.main_navigation, and the FAB, header, text, tabs and pager are never
        // searched.
        missingId:
        {
            id = ViewIds.extended_fab;
            ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
            if (extendedFab == null) {
                break missingId;
            }

            id = ViewIds.main_image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.bottom_app_bar;
            BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomAppBar == null) {
                break missingId;
            }

            id = ViewIds.coordinator_layout;
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = ViewIds.main_navigation;
            MainNavigation mainNavigation = ViewBindings.findChildViewById(rootView, id);
            if (mainNavigation == null) {
                break missingId;
            }

            id = ViewIds.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = ViewIds.header_layout;
            CollapsingHeaderLayout collapsingAppBar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingAppBar == null) {
                break missingId;
            }

            id = ViewIds.main_text_view;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = ViewIds.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = ViewIds.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, with the image and text before
            // the buttons, not the lookup order. Adding a view therefore means editing the lookup,
            // the parameter list and this call together.
            return new FragmentRoutesBinding((ConstraintLayout) rootView, imageView, textView2,
                    extendedFab, fab, bottomAppBar, collapsingAppBar, coordinatorLayout,
                    mainNavigation, tabLayout, viewPager);
        }
        // getResourceName turns the failing ID into its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    /**
     * Declared after bind but still assigned in the constructor like the other final fields;
     * getRoot returns it as the ConstraintLayout cast in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    
    
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
