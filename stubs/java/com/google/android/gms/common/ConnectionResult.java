// A plain stand-in for Google Play services' ConnectionResult, which cannot run here:
// why a GoogleApiClient failed to connect (the stand-in client never fails, so none is made).
package com.google.android.gms.common;

public class ConnectionResult {
}
