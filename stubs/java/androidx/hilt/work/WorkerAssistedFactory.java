package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/**
 * Stand-in for androidx.hilt:hilt-work's WorkerAssistedFactory (not served): the assisted factory of
 * one worker, keyed by the worker's class name in HiltWorkerFactory's map.
 */
public interface WorkerAssistedFactory<T extends ListenableWorker> {
    T create(Context appContext, WorkerParameters workerParameters);
}
