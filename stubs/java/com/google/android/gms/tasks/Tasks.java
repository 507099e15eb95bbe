// Stand-in for Play services' Tasks: makes a Task that has already succeeded with a result.
// A listener added to it runs at once through the Executor it is given.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new SucceededTask<>(result);
    }

    private static final class SucceededTask<TResult> extends Task<TResult> {
        private final TResult result;

        SucceededTask(TResult result) {
            this.result = result;
        }

        @Override
        public Task<TResult> addOnSuccessListener(Executor executor,
                                                  final OnSuccessListener<? super TResult> listener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
            // The task succeeded, so a failure listener is never called.
            return this;
        }
    }
}
