package com.garvalin.edusensenote.data;

/**
 * Checked error of the app's own code, e.g. the stored user preferences cannot be read.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
