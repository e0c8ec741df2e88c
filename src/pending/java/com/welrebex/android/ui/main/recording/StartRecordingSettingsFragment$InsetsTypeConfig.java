package com.welrebex.android.ui.main.recording;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Inset type used by InsetsApplier when it pads the footer.
 */
final class StartRecordingSettingsFragment$InsetsTypeConfig extends Lambda<Unit> implements Function1<tc.c_2, Unit> {
    public static final StartRecordingSettingsFragment$InsetsTypeConfig INSTANCE = new StartRecordingSettingsFragment$InsetsTypeConfig();

    StartRecordingSettingsFragment$InsetsTypeConfig() {
        super(1);
    }

    @Override
    public Unit invoke(tc.c_2 typeDsl) {
        configure(typeDsl);
        return Unit.INSTANCE;
    }

    public final void configure(tc.c_2 typeDsl) {
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        tc.c_2.e(typeDsl, false, false, false, true, false, false, false, 119, null);
    }
}
