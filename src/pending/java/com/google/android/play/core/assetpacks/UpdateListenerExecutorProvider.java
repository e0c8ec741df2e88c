/*
 * Builds a new single-thread executor whose thread comes from UpdateListenerThreadFactory, passes
 * it through p_2.g and returns it. g() creates a new executor on every call.
 */
package com.google.android.play.core.assetpacks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import r3.D_2;
import r3.p_2;

public final class UpdateListenerExecutorProvider implements D_2 {
    public static Executor createExecutor() {
        ExecutorService service = Executors.newSingleThreadExecutor(UpdateListenerThreadFactory.INSTANCE);
        p_2.g(service);

        return service;
    }

    @Override
    public final Object g() {
        return createExecutor();
    }

}
