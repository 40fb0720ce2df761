// A plain stand-in for Google Maps (Google Play services), which cannot run here:
// the callback that receives the map once SupportMapFragment has its view.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
