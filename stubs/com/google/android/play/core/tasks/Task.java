// Stand-in for Play Core in-app updates (an app-store service): see StoreUpdates.
package com.google.android.play.core.tasks;

/** A finished task: a success listener runs at once with the result. */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Runs synchronously here; Play Core calls back later.
        listener.onSuccess(result);
        return this;
    }
}
