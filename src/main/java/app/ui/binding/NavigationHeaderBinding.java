/*
 * Binds four children of a ConstraintLayout-rooted layout: two widgets of app-specific types, a
 * LinearLayout and a FrameLayout. bind checks them in that order and throws naming the first
 * absent one. Otherwise the private constructor stores them, and they are read through the final
 * fields and getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.MainNavigation;

public final class NavigationHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MainNavigation navigation;

  /**
   * The id ViewIds.header is also read by PagerHeaderBinding, where it is cast to a different
   * widget class.
   */
  @NonNull
  public final CollapsingHeaderLayout header;

  @NonNull
  public final LinearLayout contentList;

  /**
   * Found through the framework id android.R.id.list_container, not through an app id.
   */
  @NonNull
  public final FrameLayout listContainer;

  private NavigationHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainNavigation navigation, @NonNull CollapsingHeaderLayout header,
      @NonNull LinearLayout contentList, @NonNull FrameLayout listContainer) {
    this.rootView = rootView;
    this.navigation = navigation;
    this.header = header;
    this.contentList = contentList;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The app-specific widget types come back through the same generic lookup, so a view of
      // another class under this id fails with ClassCastException.
      id = ViewIds.navigation;
      MainNavigation navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = ViewIds.header;
      CollapsingHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.contentList;
      LinearLayout contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      // This is a framework id, so on failure getResourceName yields a name in the android
      // package, android:id/list_container, rather than one in the app's package.
      id = android.R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed, and only then is the root cast to
      // ConstraintLayout.
      return new NavigationHeaderBinding((ConstraintLayout) rootView, navigation, header,
          contentList, listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
