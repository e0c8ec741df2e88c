/*
 * Maps a RouteActivity to its display name by resolving its name resource on the captured Context.
 * The Object overload casts its argument and delegates, so the mapper can serve as a one-argument
 * Kotlin function, as joinToString uses it.
 */
package com.welrebex.android.ui.common.preference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.content.Context;

import com.welrebex.android.data.model.RouteActivity;

final class ActivityNameMapper extends Lambda implements Function1 {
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
        return invoke((RouteActivity) o);
    }
}
