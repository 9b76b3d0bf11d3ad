// Stand-in for the store's in-app update service: an answer that is already there.
package com.google.android.play.core.tasks;

public class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Runs the listener before returning, where the store's task calls it later on the main
        // thread.
        listener.onSuccess(result);
        return this;
    }
}
