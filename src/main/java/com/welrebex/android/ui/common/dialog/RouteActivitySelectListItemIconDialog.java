/*
 * Builds a single-choice list of every RouteActivity with its icon, ordered by name with
 * favourites first. Favourite IDs come from the "favoriteActivities" long array argument and
 * default to none. The sorted activities become localized names and icon resource IDs in the same
 * order. The names are also stored under "singleChoiceItems", and an icon adapter tinted with the
 * theme's colorOnSurface is set with this dialog as its click listener.
 */
package com.welrebex.android.ui.common.dialog;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityKt;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.resources.LayoutRes;

public final class RouteActivitySelectListItemIconDialog extends ListItemIconDialog {
    public static final Companion companion = new Companion(null);

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        super.configureBuilder(builder);
        BaseBundle arguments = this.getArguments();
        long[] favoriteActivitiesIds;
        // Missing arguments or a missing array give an empty array, so no activity counts as a
        // favourite.
        if (arguments == null || (favoriteActivitiesIds = arguments.getLongArray("favoriteActivities")) == null) {
            favoriteActivitiesIds = new long[0];
        }

        Intrinsics.checkNotNullExpressionValue(favoriteActivitiesIds, "arguments?.getLongArray(\u2026IVITIES) ?: longArrayOf()");
        RouteActivity[] activities = RouteActivity.values();
        Context context = builder.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // Converting to a set drops duplicate IDs before sorting.
        RouteActivity[] sortedActivities = RouteActivityKt.sortByNameWithFavoritesFirst(activities,
                context, ArraysKt.toSet(favoriteActivitiesIds));

        Collection names = new ArrayList<>(sortedActivities.length);
        for (RouteActivity activity : sortedActivities) {
            names.add(builder.getContext().getString(activity.getNameRes()));
        }

        // Names and icons both follow sortedActivities, so index i in each refers to the same
        // activity.
        String[] items = (String[]) names.toArray(new String[0]);
        Collection iconIds = new ArrayList<>(sortedActivities.length);
        for (RouteActivity activity : sortedActivities) {
            iconIds.add(activity.getIconRes());
        }

        Integer[] iconResIds = (Integer[]) iconIds.toArray(new Integer[0]);
        Bundle itemArguments = this.getArguments();
        if (itemArguments != null) {
            itemArguments.putCharSequenceArray("singleChoiceItems", (CharSequence[]) items);
        }

        Context adapterContext = builder.getContext();
        Intrinsics.checkNotNullExpressionValue(adapterContext, "builder.context");
        int itemLayout = LayoutRes.singleChoiceIconListItem;
        ArrayList stringsAndIcons = new ArrayList<>(items.length);
        int index = 0;

        for (String item : items) {
            // Both arrays have the same length, so every label is paired with its own icon.
            stringsAndIcons.add(new Pair(item, ArraysKt.getOrNull(iconResIds, index)));
            index++;
        }

        // Falls back to 0 when the theme does not define colorOnSurface.
        Integer tintColor = com.google.android.material.color.MaterialColors.getColor(builder.getContext(), com.google.android.material.R.attr.colorOnSurface, 0);
        // Passing this as listener sends item clicks to ListItemIconDialog.
        builder.setAdapter(new ListItemIconDialog.IconListAdapter(adapterContext, itemLayout, android.R.id.text1, stringsAndIcons, tintColor), this);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
