/*
 * Maps a TileProvider to its label. The single shared instance is the transform passed to
 * joinToString when the fragment builds the HD tile summary, so each provider appears by its
 * label.
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.model.TileProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TileProviderLabel extends Lambda implements Function1 {
    public static final TileProviderLabel INSTANCE = new TileProviderLabel();

    TileProviderLabel() {
        super(1);
    }

    public final CharSequence labelOf(TileProvider it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getLabel();
    }

    @Override
    public Object invoke(Object p1) {
        return TileProviderLabel.this.labelOf((TileProvider) p1);
    }
}
