/*
 * Binds an already inflated screen layout with a ConstraintLayout root that holds an extended
 * floating button, a collapsing header, a tab row and a ViewPager2 pager. bind looks up these four
 * children in that order and returns a binding holding all of them when every lookup succeeds.
 * Otherwise it throws with the resource name of the first missing identifier. Only bind is
 * provided, so the caller supplies the inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.ViewIds;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;

public final class TabbedHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final CollapsingHeaderLayout headerLayout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabs;

  private TabbedHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton fab, @NonNull CollapsingHeaderLayout headerLayout,
      @NonNull TabLayout tabs, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.fab = fab;
    this.headerLayout = headerLayout;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedHeaderBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = ViewIds.headerFab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(view, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.header;
      // If a view with this identifier exists but is not a CollapsingHeaderLayout, the assignment
      // throws ClassCastException instead of taking the missing-view path.
      CollapsingHeaderLayout headerLayout = ViewBindings.findChildViewById(view, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(view, id);
      if (tabs == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(view, id);
      if (pager == null) {
        break missingId;
      }

      // The constructor takes fab, header, tabs and pager in the same order they were looked up.
      return new TabbedHeaderBinding((ConstraintLayout) view, fab, headerLayout, tabs, pager);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
