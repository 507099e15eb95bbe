// Stand-in for Play services' Task: the outcome of an asynchronous call, handed to listeners
// through an Executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(Executor executor,
                                                       OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);
}
