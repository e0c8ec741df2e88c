package com.welrebex.android.ui.common.preference;

import android.content.Context;

import com.welrebex.android.data.model.RouteActivity;

import if_.l_2;

import jf.n_2;

/**
 * Maps a RouteActivity to its localized name for the summary list.
 */
final class ActivityNameMapper extends n_2 implements l_2 {
    final Context context;

    ActivityNameMapper(Context context) {
        super(1);
        this.context = context;
    }

    public final CharSequence invoke(RouteActivity it) {
        String string = this.context.getString(it.getNameRes());
        return string;
    }

    @Override
    public Object invoke(Object o) {
        // Any argument that is not a RouteActivity throws ClassCastException.
        return invoke((RouteActivity) o);
    }
}
