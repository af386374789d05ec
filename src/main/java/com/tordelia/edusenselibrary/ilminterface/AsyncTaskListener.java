/*
 * Callbacks a task calls once: onTaskComplete with the response text, or onTaskFailed with the
 * error.
 */
package com.tordelia.edusenselibrary.ilminterface;

public interface AsyncTaskListener<T> {
    void onTaskComplete(String result);
    void onTaskFailed(Exception e);
}
