/*
 * Singleton ThreadFactory that names every thread UpdateListenerExecutor. The private constructor
 * keeps INSTANCE as the only instance.
 */
package com.google.android.play.core.assetpacks;

import java.util.concurrent.ThreadFactory;

final class UpdateListenerThreadFactory implements ThreadFactory {
    static final ThreadFactory INSTANCE = new UpdateListenerThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "UpdateListenerExecutor");
    }

    private UpdateListenerThreadFactory() {}
}
