/* Stand-in for Google Play services (a device service that needs the Google Play services app): see README. */
package com.google.android.gms.common;

/** Why a connection failed; the stand-in client never fails, so none is made. */
public class ConnectionResult {
}
