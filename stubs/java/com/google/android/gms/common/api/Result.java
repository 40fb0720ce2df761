// A plain stand-in for Google Play services' Result, which cannot run here:
// the answer of a Google Play services call, with its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
