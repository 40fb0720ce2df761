// A plain stand-in for Google Maps (Google Play services), which cannot run here:
// a camera move (target and zoom) that GoogleMap takes and keeps.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng destino;
    final float zoom;

    CameraUpdate(LatLng destino, float zoom) {
        this.destino = destino;
        this.zoom = zoom;
    }
}
