/*
 * Holds fifteen required views, among them two ElevationProfile charts, the min, max, grade and
 * distance texts and two icons. bind looks each id up from one array in fixed order and throws
 * with the name of the first one missing. It passes the found views to the private constructor,
 * which casts them by position. The array in bind and the indices in the constructor form one
 * contract and must change together.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ElevationProfile;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The route share dialog: the card drawn into the shared image (shareContent1080), its second
 * format, the photo list, the loader and the share button.
 */
public final class DialogRouteShareSocialBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout shareContent1080;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView minValueText;

    @NonNull
    public final TextView maxValueText;

    @NonNull
    public final ElevationProfile profileChart;

    @NonNull
    public final ElevationProfile profileChartSecondary;

    @NonNull
    public final TextView gradeText;

    @NonNull
    public final TextView distanceText;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    @NonNull
    public final ImageView startIcon;

    @NonNull
    public final ImageView endIcon;

    private DialogRouteShareSocialBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        // Indices 0 to 14 follow the id array in bind, and inserting an id shifts every later
        // index. For example, adding one before R.id.statusText would make views[3] the new view,
        // so the TextView cast fails or binds the wrong view.
        this.shareContent1080 = (FrameLayout) views[0];
        this.headerLayout = (DialogHeaderLayout) views[1];
        this.actionButton = (MaterialButton) views[2];
        this.statusText = (TextView) views[3];
        this.footerText = (TextView) views[4];
        this.minValueText = (TextView) views[5];
        this.maxValueText = (TextView) views[6];
        // Both profiles share the ElevationProfile type and sit at adjacent slots 7 and 8, so
        // swapping their ids in bind would swap the charts with no cast error.
        this.profileChart = (ElevationProfile) views[7];
        this.profileChartSecondary = (ElevationProfile) views[8];
        this.gradeText = (TextView) views[9];
        this.distanceText = (TextView) views[10];
        this.itemList = (RecyclerView) views[11];
        this.loadingIndicator = (CircularProgressIndicator) views[12];
        this.startIcon = (ImageView) views[13];
        this.endIcon = (ImageView) views[14];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteShareSocialBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.shareContent1080, R.id.headerLayout, R.id.actionButton,
                R.id.statusText, R.id.footerText, R.id.minValueText, R.id.maxValueText, R.id.profileChart, R.id.profileChartSecondary,
                R.id.gradeText, R.id.distanceText, R.id.itemList, R.id.loadingIndicator, R.id.startIcon, R.id.endIcon};
        View[] views = new View[ids.length];
        // Stops at the first null, so when several views are missing only the earliest in the
        // array is reported.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root must be a LinearLayout or this cast throws ClassCastException.
        return new DialogRouteShareSocialBinding((LinearLayout) rootView, views);
    }
}
