/*
 * Shows a list of videos that was passed in at creation, without fetching anything, and opens a
 * video's detail screen on tap. onCreateView inflates the shared menu layout and builds the
 * adapter straight from the list given to newInstance. A tap stores the chosen Video in
 * Util.videoActual and then starts DetalleVideoActivity. The list and the context live in plain
 * fields set by newInstance, and the context is replaced in onAttach.
 */
package com.brirovan.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovan.Activities.DetalleVideoActivity;
import com.brirovan.Adaptadores.AdaptadorMenuVideos;
import com.brirovan.Comun.Util;
import com.brirovan.Comun.Video;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;

import java.util.List;

public class FragmentMenuVideos extends Fragment {

    private Context activity;
    private List<Video> menuVideos;
    private RecyclerView listadoMenu;
    private AdaptadorMenuVideos adaptadorMenuVideos;
    private Button btnRutasPoblacion;
    private ApiInterface apiClient;

    private int posicionLugarClicado = 0;

    /**
     * The list is kept by reference, and both the adapter and the click handler index this same
     * list.
     */
    public static FragmentMenuVideos newInstance(Context activity, List<Video> menuVideos) {
        FragmentMenuVideos fragmentMenuVideos = new FragmentMenuVideos();
        fragmentMenuVideos.activity = activity;
        fragmentMenuVideos.menuVideos = menuVideos;

        return fragmentMenuVideos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_menus, container, false);

        listadoMenu = rootView.findViewById(R.id.listadoMenus);
        btnRutasPoblacion = rootView.findViewById(R.id.btnRutasPoblacion);
        cargarlistadoVideos();

        return rootView;
    }

    private void cargarlistadoVideos() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);

        // Built synchronously from the list supplied to newInstance, so the rows appear as soon as
        // the view is created.
        adaptadorMenuVideos = new AdaptadorMenuVideos(menuVideos, activity);
        listadoMenu.setAdapter(adaptadorMenuVideos);
        listadoMenu.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        adaptadorMenuVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position indexes menuVideos, the list the adapter was built from, so
                // the tapped row and the chosen video match.
                posicionLugarClicado = listadoMenu.getChildAdapterPosition(view);

                // Set before startActivity, so the detail activity can read the chosen video from
                // Util.videoActual when it starts.
                Util.videoActual = menuVideos.get(posicionLugarClicado);
                Intent intent = new Intent(activity, DetalleVideoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the context passed to newInstance with the attached one, which is used for the
     * adapter, layout manager and intent.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

}
