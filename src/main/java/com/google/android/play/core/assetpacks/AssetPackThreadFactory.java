/*
 * Singleton ThreadFactory that names every thread it creates AssetPackBackgroundExecutor. The
 * private constructor leaves INSTANCE as the only instance.
 */
package com.google.android.play.core.assetpacks;

import java.util.concurrent.ThreadFactory;

final class AssetPackThreadFactory implements ThreadFactory {
    static final ThreadFactory INSTANCE = new AssetPackThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "AssetPackBackgroundExecutor");
    }

    private AssetPackThreadFactory() {}
}
