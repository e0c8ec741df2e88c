/*
 * Wraps a setting row made of an icon container and two texts. inflate creates the row from its
 * layout and passes it to bind. bind finds the three views by id in order, stops at the first
 * absent one and throws with its name.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * A setting of a download: its icon, title and value.
 */
public final class ItemDownloadSettingBinding implements ViewBinding {
    /**
     * Root from inflate or bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A FrameLayout, so it is a container for other views rather than an icon itself.
     */
    @NonNull
    public final FrameLayout iconContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    private ItemDownloadSettingBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout iconContainer, @NonNull TextView titleText, @NonNull TextView valueText) {
        this.rootView = rootView;
        this.iconContainer = iconContainer;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDownloadSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params. The root is added to it afterwards only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_download_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDownloadSettingBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so if iconContainer is found but titleText is not,
        // valueText is skipped and the message names titleText.
        missingId: {
            id = R.id.iconContainer;
            FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
            if (iconContainer == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The root cast runs only after all three views are found, so a root of another type
            // fails with ClassCastException only then.
            return new ItemDownloadSettingBinding((LinearLayout) rootView, iconContainer, titleText, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
