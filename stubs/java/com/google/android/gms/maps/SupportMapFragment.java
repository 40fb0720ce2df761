// A plain stand-in for Google Maps' SupportMapFragment (Google Play services), which cannot run here:
// an androidx Fragment whose view is a scrolling list that GoogleMap fills with one label per marker.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one GoogleMap across view rebuilds: onViewCreated makes it or rebinds it to the new list
 * and then runs the queued getMapAsync callbacks, and onDestroyView unbinds it.
 */
public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pendientes = new ArrayList<>();
    private GoogleMap mapa;
    private LinearLayout contenedor;

    public SupportMapFragment() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapa != null && contenedor != null) {
            callback.onMapReady(mapa);
        } else {
            pendientes.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        contenedor = new LinearLayout(inflater.getContext());
        contenedor.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(contenedor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapa == null) {
            mapa = new GoogleMap(contenedor);
        } else {
            mapa.vincular(contenedor);
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendientes);
        pendientes.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(mapa);
        }
    }

    @Override
    public void onDestroyView() {
        if (mapa != null) {
            mapa.desvincular();
        }
        contenedor = null;
        super.onDestroyView();
    }
}
