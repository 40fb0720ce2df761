// A plain stand-in for Google Play services' LocationSettingsRequest, which cannot run here:
// the location requests whose device settings SettingsApi checks.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests and the always-show flag are private and have no getter, so in this stub they never
 * affect the settings check.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> peticiones;
    private final boolean mostrarSiempre;

    private LocationSettingsRequest(List<LocationRequest> peticiones, boolean mostrarSiempre) {
        this.peticiones = peticiones;
        this.mostrarSiempre = mostrarSiempre;
    }

    public static final class Builder {

        private final List<LocationRequest> peticiones = new ArrayList<>();
        private boolean mostrarSiempre;

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            peticiones.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            mostrarSiempre = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(peticiones), mostrarSiempre);
        }
    }
}
