// A plain stand-in for Google Maps' BitmapDescriptor (Google Play services), which cannot run here:
// a marker icon; it holds the bitmap the map's marker labels show.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
