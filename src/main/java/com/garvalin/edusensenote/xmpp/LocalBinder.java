package com.garvalin.edusensenote.xmpp;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder that hands a bound client the local service object itself.
 */
public class LocalBinder<T> extends Binder {

    private final WeakReference<T> mService;

    public LocalBinder(T service) {
        mService = new WeakReference<>(service);
    }

    public T getService() {
        return mService.get();
    }
}
