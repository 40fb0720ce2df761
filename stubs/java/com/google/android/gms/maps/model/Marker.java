// A plain stand-in for Google Maps' Marker (Google Play services), which cannot run here:
// a marker GoogleMap keeps (position, title, snippet, icon) with the tag the app sets on it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng posicion;
    private final String titulo;
    private final String snippet;
    private final BitmapDescriptor icono;
    private Object tag;

    public Marker(MarkerOptions options) {
        posicion = options.posicion;
        titulo = options.titulo;
        snippet = options.snippet;
        icono = options.icono;
    }

    public LatLng getPosition() {
        return posicion;
    }

    public String getTitle() {
        return titulo;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icono;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
