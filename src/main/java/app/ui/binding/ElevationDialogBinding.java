/*
 * Collects the eighteen views of an elevation dialog into final fields: two profile charts, start
 * and end panels with their icons, min, max, grade and distance labels, a loading indicator,
 * status and footer text, an item list, a header, an action button, and top and bottom panels.
 * bind finds each child below the given root in one fixed sequence, stops at the first one that is
 * absent and throws with its resource name. Otherwise it casts the root to ConstraintLayout and
 * hands all views to the private constructor, and getRoot returns that same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ElevationProfile;

public final class ElevationDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView distanceText;

  /**
   * One of two separate ElevationProfile views, each required; bind fails if either ID is absent.
   */
  public final ElevationProfile profileChart;

  /**
   * Bound from its own ID, profileChartSecondary, so it is a second chart instance and not the
   * same view as profileChart.
   */
  public final ElevationProfile profileChartSecondary;

  public final TextView gradeText;

  public final TextView minValueText;

  public final TextView maxValueText;

  public final ConstraintLayout topPanel;

  /**
   * Filled from the elevationActionButton ID rather than the actionButton ID used by the other
   * dialog layouts.
   */
  public final MaterialButton actionButton;

  public final CircularProgressIndicator loadingIndicator;

  public final TextView statusText;

  public final ConstraintLayout startPanel;

  public final ConstraintLayout endPanel;

  public final DialogHeaderLayout headerLayout;

  public final ImageView startIcon;

  public final ImageView endIcon;

  public final RecyclerView itemList;

  public final TextView footerText;

  public final ConstraintLayout bottomPanel;

  /**
   * Takes nineteen positional parameters including the root. Several share a type (six TextViews,
   * five ConstraintLayouts counting the root, two ElevationProfiles, two ImageViews), so the order
   * here and in bind's constructor call must match by position.
   */
  private ElevationDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView distanceText,
      @NonNull ElevationProfile profileChart, @NonNull ElevationProfile profileChartSecondary,
      @NonNull TextView gradeText, @NonNull TextView minValueText, @NonNull TextView maxValueText,
      @NonNull ConstraintLayout topPanel, @NonNull MaterialButton actionButton,
      @NonNull CircularProgressIndicator loadingIndicator, @NonNull TextView statusText,
      @NonNull ConstraintLayout startPanel, @NonNull ConstraintLayout endPanel,
      @NonNull DialogHeaderLayout headerLayout, @NonNull ImageView startIcon, @NonNull ImageView endIcon,
      @NonNull RecyclerView itemList, @NonNull TextView footerText,
      @NonNull ConstraintLayout bottomPanel) {
    this.rootView = rootView;
    this.distanceText = distanceText;
    this.profileChart = profileChart;
    this.profileChartSecondary = profileChartSecondary;
    this.gradeText = gradeText;
    this.minValueText = minValueText;
    this.maxValueText = maxValueText;
    this.topPanel = topPanel;
    this.actionButton = actionButton;
    this.loadingIndicator = loadingIndicator;
    this.statusText = statusText;
    this.startPanel = startPanel;
    this.endPanel = endPanel;
    this.headerLayout = headerLayout;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.itemList = itemList;
    this.footerText = footerText;
    this.bottomPanel = bottomPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElevationDialogBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup; after a break it identifies the missing view for the message.
    int id;
    missingId: {
      // Lookup order starts with the value labels and ends with the panels, and only the first
      // absent view met in this order is reported; for example, a layout lacking both gradeText
      // and bottomPanel reports gradeText.
      id = ViewIds.minValueText;
      TextView minValueText = ViewBindings.findChildViewById(rootView, id);
      if (minValueText == null) {
        break missingId;
      }

      id = ViewIds.maxValueText;
      TextView maxValueText = ViewBindings.findChildViewById(rootView, id);
      if (maxValueText == null) {
        break missingId;
      }

      id = ViewIds.gradeText;
      TextView gradeText = ViewBindings.findChildViewById(rootView, id);
      if (gradeText == null) {
        break missingId;
      }

      id = ViewIds.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = ViewIds.startPanel;
      ConstraintLayout startPanel = ViewBindings.findChildViewById(rootView, id);
      if (startPanel == null) {
        break missingId;
      }

      id = ViewIds.endPanel;
      ConstraintLayout endPanel = ViewBindings.findChildViewById(rootView, id);
      if (endPanel == null) {
        break missingId;
      }

      id = ViewIds.headerLayout;
      DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.startIcon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = ViewIds.endIcon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Both charts are looked up after the text and list views, so a missing chart is reported
      // only when everything before it exists.
      id = ViewIds.profileChart;
      ElevationProfile profileChart = ViewBindings.findChildViewById(rootView, id);
      if (profileChart == null) {
        break missingId;
      }

      id = ViewIds.profileChartSecondary;
      ElevationProfile profileChartSecondary = ViewBindings.findChildViewById(rootView, id);
      if (profileChartSecondary == null) {
        break missingId;
      }

      id = ViewIds.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = ViewIds.elevationActionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.topPanel;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = ViewIds.bottomPanel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      // The cast happens after all eighteen lookups; a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new ElevationDialogBinding((ConstraintLayout) rootView, distanceText, profileChart,
          profileChartSecondary, gradeText, minValueText, maxValueText, topPanel, actionButton,
          loadingIndicator, statusText, startPanel, endPanel, headerLayout, startIcon, endIcon,
          itemList, footerText, bottomPanel);
    }
    // id here is the ID from the failed step, converted to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
