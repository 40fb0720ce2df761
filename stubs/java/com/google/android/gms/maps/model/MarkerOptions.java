// A plain stand-in for Google Maps' MarkerOptions (Google Play services), which cannot run here:
// what a marker is made of (position, title, snippet, icon), set by chained calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng posicion;
    String titulo;
    String snippet;
    BitmapDescriptor icono;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        posicion = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        titulo = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icono = icon;
        return this;
    }
}
