/*
 * Maps one id set to a Flowable of matching applications by reading the config through
 * ConfigRepository and filtering it with ApplicationsByIds. The view model uses it as the flatMap
 * step after ReloadApplications.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.repository.ConfigRepository;

import java.util.Set;

import org.reactivestreams.Publisher;

final class SelectApplications implements Function {
    final ConfigRepository repository;

    public final Publisher applicationsAsync(Set set) {
        return this.repository.getAsyncData().map(new ApplicationsByIds(set)).toFlowable();
    }

    SelectApplications(ConfigRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public Object apply(Object o) {
        return this.applicationsAsync((Set) o);
    }
}
