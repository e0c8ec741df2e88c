/*
 * Adapts a repository delete call into a one-argument Kotlin function, which the view model's
 * ActionTrigger invokes with the Application to delete.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.Flowable;
import com.welrebex.android.data.model.Application;
import com.welrebex.android.data.repository.UserApplicationsRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.loadstate.LoadStateKtKt;

final class DeleteApplication extends Lambda implements Function1 {
    final UserApplicationsRepository repository;

    public final Flowable deleteApplication(Application application) {
        // Only the application's id reaches the repository, and the repository's result is passed
        // through LoadStateKtKt.startedFlowable before it is returned.
        return LoadStateKtKt.startedFlowable(this.repository.deleteApplication(application.getId()));
    }

    DeleteApplication(UserApplicationsRepository repository) {
        super(1);
        this.repository = repository;
    }

    @Override
    public Object invoke(Object o) {
        return this.deleteApplication((Application) o);
    }
}
