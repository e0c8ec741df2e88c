/*
 * Tells Insetter how to apply the inset type that InsetsApplier selected: as padding rather than
 * margin. Exactly one of the seven padding flags is set, so the inset is added only where that
 * flag applies.
 */
package com.welrebex.android.ui.main.recording;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$InsetsTypeConfig extends Lambda<Unit> implements Function1<InsetterApplyTypeDsl, Unit> {
    public static final StartRecordingSettingsFragment$InsetsTypeConfig INSTANCE = new StartRecordingSettingsFragment$InsetsTypeConfig();

    StartRecordingSettingsFragment$InsetsTypeConfig() {
        super(1);
    }

    @Override
    public Unit invoke(InsetterApplyTypeDsl typeDsl) {
        configure(typeDsl);
        return Unit.INSTANCE;
    }

    public final void configure(InsetterApplyTypeDsl typeDsl) {
        // The receiver check makes a null DSL object fail here rather than inside padding.
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        typeDsl.padding(false, false, false, true, false, false, false);
    }
}
