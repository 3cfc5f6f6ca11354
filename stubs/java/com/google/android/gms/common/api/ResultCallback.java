/* Stand-in for Google Play services (a device service that needs the Google Play services app): see README. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
