/*
 * Switches from a completed remote refresh to the applications repository's data stream.
 * flatMapObservable calls it with the refreshed set, which it ignores, and it returns the
 * repository's observable of id sets.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.repository.UserApplicationsRepository;

import java.util.Set;

final class ReloadApplications implements Function {
    final UserApplicationsRepository repository;

    public final ObservableSource observeUser(Set it) {
        return this.repository.getDataObservable();
    }

    ReloadApplications(UserApplicationsRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public Object apply(Object o) {
        return this.observeUser((Set) o);
    }
}
