// A plain stand-in for Google Play services' SettingsApi, which cannot run here:
// checks the device itself: SUCCESS when its LocationManager has the GPS or network provider on,
// RESOLUTION_REQUIRED when neither is.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        int codigo = ubicacionActivada(client.getContext())
                ? LocationSettingsStatusCodes.SUCCESS
                : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
        return new PendingResult<>(new LocationSettingsResult(new Status(codigo)));
    }

    private static boolean ubicacionActivada(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return proveedorActivado(locationManager, LocationManager.GPS_PROVIDER)
                || proveedorActivado(locationManager, LocationManager.NETWORK_PROVIDER);
    }

    private static boolean proveedorActivado(LocationManager locationManager, String proveedor) {
        try {
            return locationManager.isProviderEnabled(proveedor);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
