// Stand-in for Play Core in-app updates (an app-store service): see StoreUpdates.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
