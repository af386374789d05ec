/*
 * Supplies an Android Context and an application key string to callers.
 */
package otp;

import android.content.Context;

public interface Config {
    public Context getContext();
    public String getApplicationKey();
}
