// A plain stand-in for Google Play services' Api, which cannot run here:
// names an API (location, Google sign-in) added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {

    private final String nombre;

    public Api(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
