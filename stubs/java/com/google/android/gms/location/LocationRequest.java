// A plain stand-in for Google Play services' LocationRequest (fused location), which cannot run here:
// the accuracy and intervals the app asks for, kept for the settings check.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int prioridad = PRIORITY_BALANCED_POWER_ACCURACY;
    private long intervalo;
    private long intervaloMinimo;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        prioridad = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        intervalo = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        intervaloMinimo = millis;
        return this;
    }
}
