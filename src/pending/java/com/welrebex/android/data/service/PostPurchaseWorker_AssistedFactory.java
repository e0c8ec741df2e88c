package com.welrebex.android.data.service;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/** Builds PostPurchaseWorker with its dependencies for HiltWorkerFactory (app.di.Workers binds it under the worker's class name). */
@AssistedFactory
public interface PostPurchaseWorker_AssistedFactory extends WorkerAssistedFactory<PostPurchaseWorker> {
}
