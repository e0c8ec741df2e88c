package com.welrebex.android.data.service;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/** Builds SaveRecordingsWorker with its dependencies for HiltWorkerFactory (app.di.Workers binds it under the worker's class name). */
@AssistedFactory
public interface SaveRecordingsWorker_AssistedFactory extends WorkerAssistedFactory<SaveRecordingsWorker> {
}
