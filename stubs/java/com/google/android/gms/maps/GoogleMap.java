// A plain stand-in for Google Maps' GoogleMap (Google Play services), which cannot run here:
// it draws no map. It keeps the markers and shows each as a label in SupportMapFragment's view
// (tapping a label is tapping the marker's info window), keeps the camera, type, style, buildings
// and indoor settings, and with the my-location layer on follows the device's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Location fixes reach OnMyLocationChangeListener from the device's GPS and network providers,
 * each asked for updates with zero minimum time and distance, and only while a fragment view is
 * attached; the my-location button listener is stored but never called, as there is no button.
 */
public class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> marcadores = new ArrayList<>();
    private LinearLayout vista;

    private OnInfoWindowClickListener infoWindowListener;
    private OnMyLocationButtonClickListener myLocationButtonListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    private CameraUpdate camara;
    private int tipoMapa = 1;
    private MapStyleOptions estilo;
    private boolean edificios = true;
    private boolean interiores = true;
    private boolean miUbicacion;
    private LocationManager locationManager;

    private final LocationListener escuchaUbicacion = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(LinearLayout vista) {
        this.vista = vista;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        marcadores.add(marker);
        if (vista != null) {
            vista.addView(crearEtiqueta(marker));
        }
        return marker;
    }

    public void clear() {
        marcadores.clear();
        if (vista != null) {
            vista.removeAllViews();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camara = update;
    }

    /**
     * No animation runs, unlike the real map: the update is stored at once, the same as
     * moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        camara = update;
    }

    public void setMapType(int type) {
        tipoMapa = type;
    }

    /**
     * Always returns true; the real method returns false when the style JSON cannot be parsed, but
     * here the text is never checked.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        estilo = style;
        return true;
    }

    public void setBuildingsEnabled(boolean enabled) {
        edificios = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        interiores = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /**
     * Turning the layer on without location permission throws nothing here, unlike Play services,
     * because each provider's SecurityException is caught.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == miUbicacion) {
            return;
        }
        miUbicacion = enabled;
        if (enabled) {
            empezarUbicacion();
        } else {
            pararUbicacion();
        }
    }

    /** Called by SupportMapFragment when its view is made again: shows the kept markers there. */
    void vincular(LinearLayout nuevaVista) {
        vista = nuevaVista;
        vista.removeAllViews();
        for (Marker marker : marcadores) {
            vista.addView(crearEtiqueta(marker));
        }
        if (miUbicacion) {
            empezarUbicacion();
        }
    }

    /** Called by SupportMapFragment when its view goes away. */
    void desvincular() {
        pararUbicacion();
        vista = null;
    }

    private TextView crearEtiqueta(final Marker marker) {
        Context context = vista.getContext();
        TextView etiqueta = new TextView(context);
        String texto = marker.getTitle() != null ? marker.getTitle() : "";
        if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
            texto = texto + " — " + marker.getSnippet();
        }
        etiqueta.setText(texto);
        int margen = (int) (8 * context.getResources().getDisplayMetrics().density);
        etiqueta.setPadding(margen, margen, margen, margen);
        etiqueta.setCompoundDrawablePadding(margen);
        if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
            etiqueta.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(context.getResources(), marker.getIcon().getBitmap()), null, null, null);
        }
        etiqueta.setClickable(true);
        etiqueta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowListener != null) {
                    infoWindowListener.onInfoWindowClick(marker);
                }
            }
        });
        return etiqueta;
    }

    private void empezarUbicacion() {
        if (vista == null) {
            return;
        }
        locationManager = (LocationManager) vista.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        List<String> proveedores = locationManager.getAllProviders();
        String[] pedidos = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String proveedor : pedidos) {
            if (proveedores != null && proveedores.contains(proveedor)) {
                try {
                    locationManager.requestLocationUpdates(proveedor, 0, 0f, escuchaUbicacion, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // Without the location permission the layer shows nothing, as on a phone.
                }
            }
        }
    }

    private void pararUbicacion() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(escuchaUbicacion);
            } catch (SecurityException e) {
                // Nothing was requested.
            }
            locationManager = null;
        }
    }
}
