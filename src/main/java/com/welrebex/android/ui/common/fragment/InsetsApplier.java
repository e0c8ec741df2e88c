/*
 * Insetter configuration that SaveEditRecordingFragment.onViewCreated applies to its content
 * layout. invoke delegates to configure, which sets only the second of the eight inset-type flags
 * and hands the padding choice to InsetsTypeConfigurator. A single stateless INSTANCE is shared.
 */
package com.welrebex.android.ui.common.fragment;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InsetsApplier extends Lambda<Unit> implements Function1<InsetterDsl, Unit> {
    public static final InsetsApplier INSTANCE = new InsetsApplier();

    InsetsApplier() {
        super(1);
    }

    public final void configure(InsetterDsl insetter) {
        insetter.type(false, true, false, false, false, false, false, false, InsetsTypeConfigurator.INSTANCE);
    }

    @Override
    public Unit invoke(InsetterDsl insetter) {
        configure(insetter);
        return Unit.INSTANCE;
    }
}
