/*
 * Configures window-inset handling for the fragment's footer. applyInsetter calls the shared
 * INSTANCE, which selects a single inset type, the second flag of type(), and hands the settings
 * for that type to InsetsTypeConfig.
 */
package com.welrebex.android.ui.main.recording;

import dev.chrisbanes.insetter.InsetterDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$InsetsApplier extends Lambda<Unit> implements Function1<InsetterDsl, Unit> {
    public static final StartRecordingSettingsFragment$InsetsApplier INSTANCE = new StartRecordingSettingsFragment$InsetsApplier();

    StartRecordingSettingsFragment$InsetsApplier() {
        super(1);
    }

    @Override
    public Unit invoke(InsetterDsl insetterDsl) {
        configure(insetterDsl);
        return Unit.INSTANCE;
    }

    public final void configure(InsetterDsl insetterDsl) {
        Intrinsics.checkNotNullParameter(insetterDsl, "$this$applyInsetter");
        // All other type flags stay false, so only the one selected inset kind affects the footer.
        insetterDsl.type(false, true, false, false, false, false, false, false, StartRecordingSettingsFragment$InsetsTypeConfig.INSTANCE);
    }
}
