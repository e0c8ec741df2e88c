/*
 * Maps every contact id, whatever its text, to a single "?". A joined id list therefore becomes a
 * list of SQL placeholders, one per id.
 */
package com.welrebex.android.ui.main.more;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdMasker extends Lambda implements Function1 {
    public static final IdMasker INSTANCE = new IdMasker();

    public final CharSequence invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return "?";
    }

    IdMasker() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return invoke((String) o);
    }
}
