/*
 * Extracts a Config's application list as an RxJava mapping function, replacing a null list with
 * an empty one because RxJava's map rejects null results.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.model.Application;
import com.welrebex.android.data.model.Config;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class ConfigApplications implements Function {
    /**
     * The function holds no state, so one shared instance serves every stream.
     */
    public static final ConfigApplications INSTANCE = new ConfigApplications();

    public final List applicationsOf(Config config) {
        List<Application> applications = config.getApplications();
        return applications != null ? applications : CollectionsKt.emptyList();
    }

    @Override
    public Object apply(Object o) {
        return this.applicationsOf((Config) o);
    }
}
