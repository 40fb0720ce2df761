/*
 * Drives a two-level list in a single RecyclerView. First it loads the menu categories for
 * Util.poblacionActual. Tapping a category fetches that category's places, swaps the adapter on
 * the same RecyclerView, shows the up arrow and sets Util.modoListado to 1. Tapping a place stores
 * it in Util.lugarActual, remembers its index and opens DetalleLugarActivity. When the fragment
 * resumes, the place's like and route values are written back. update(), from Updateable, reloads
 * the categories and sets the mode back to 0. An optional button opens Util.urlWikiloc in a
 * browser.
 */
package com.brirovan.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovan.Activities.DetalleLugarActivity;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Adaptadores.AdaptadorMenuLugares;
import com.brirovan.Adaptadores.AdaptadorMenuPrincipal;
import com.brirovan.Comun.Lugar;
import com.brirovan.Comun.MenuLugar;
import com.brirovan.Comun.Updateable;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMenuPrincipal extends Fragment implements Updateable {

    Context activity;
    List<MenuLugar> menuPrincipal;
    List<Lugar> menuLugares;
    RecyclerView listadoMenu;
    AdaptadorMenuPrincipal adaptadorMenuPrincipal;
    AdaptadorMenuLugares adaptadorMenuLugares;
    Button btnRutasPoblacion;
    ActionBar actionBar;
    ApiInterface apiClient;

    /**
     * Index into menuLugares of the last tapped place. It is written by the place click handler
     * and read in onResume.
     */
    int posicionLugarClicado = 0;

    public static FragmentMenuPrincipal newInstance(Context activity) {
        FragmentMenuPrincipal fragmentMenuPrincipal = new FragmentMenuPrincipal();
        fragmentMenuPrincipal.activity = activity;

        return fragmentMenuPrincipal;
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
        // The host must be MainActivity, or this cast throws ClassCastException. The action bar
        // itself may be null, which is checked before use.
        actionBar = ((MainActivity) getContext()).getSupportActionBar();
        cargarBotonRutas();
        cargarListadoPrincipal();

        return rootView;
    }

    private void cargarBotonRutas() {
        // The button is only wired when the URL is non-null and non-empty. Otherwise its
        // visibility and listener are left as the layout defines them.
        if (Util.urlWikiloc != null && !Util.urlWikiloc.equals("")) {
            btnRutasPoblacion.setVisibility(View.VISIBLE);

            final String[] url = {Util.urlWikiloc};
            btnRutasPoblacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!url[0].startsWith("http://") && !url[0].startsWith("https://"))
                        url[0] = "http://" + url[0];

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url[0]));
                    startActivity(browserIntent);
                }
            });
        }
    }

    private void cargarListadoPrincipal() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);

        Call<List<MenuLugar>> call = apiClient.obtenerMenuPrincipal(Util.poblacionActual);

        call.enqueue(new Callback<List<MenuLugar>>() {
            @Override
            public void onResponse(Call<List<MenuLugar>> call, Response<List<MenuLugar>> response) {
                // An unsuccessful response leaves the current list untouched and shows no message.
                if (response.isSuccessful()) {
                    menuPrincipal = response.body();

                    adaptadorMenuPrincipal = new AdaptadorMenuPrincipal(menuPrincipal, activity);

                    listadoMenu.setAdapter(adaptadorMenuPrincipal);
                    listadoMenu.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    // Must run after setAdapter, because runLayoutAnimation calls
                    // getAdapter().notifyDataSetChanged().
                    runLayoutAnimation(listadoMenu);

                    adaptadorMenuPrincipal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = listadoMenu.getChildAdapterPosition(view);

                            // The places request is only queued here, so modoListado is already 1
                            // before the places arrive, and stays 1 even if that request fails.
                            cargarlistadoLugares(menuPrincipal.get(position).getIdMenu());
                            Util.modoListado = 1;
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<MenuLugar>> call, Throwable t) {
                Toast.makeText(activity, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void cargarlistadoLugares(int idMenu) {
        apiClient = ApiClient.getClient().create(ApiInterface.class);

        // Argument order is menu id, user id, population, as the API method expects.
        Call<List<Lugar>> call = apiClient.obtenerMenuLugares(idMenu, Util.idUsuarioActual, Util.poblacionActual);

        call.enqueue(new Callback<List<Lugar>>() {
            @Override
            public void onResponse(Call<List<Lugar>> call, Response<List<Lugar>> response) {
                if (response.isSuccessful()) {
                    menuLugares = response.body();

                    adaptadorMenuLugares = new AdaptadorMenuLugares(menuLugares, activity);

                    // Replaces the category adapter on the same RecyclerView. The categories come
                    // back only through update(), which requests them again rather than restoring
                    // this list.
                    listadoMenu.setAdapter(adaptadorMenuLugares);
                    listadoMenu.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(listadoMenu);

                    if(actionBar != null)
                        actionBar.setDisplayHomeAsUpEnabled(true); //Para poder volver hacia atras

                    adaptadorMenuLugares.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saved so onResume can find the same place in menuLugares after
                            // DetalleLugarActivity returns.
                            posicionLugarClicado = listadoMenu.getChildAdapterPosition(view);
                            Util.lugarActual = menuLugares.get(posicionLugarClicado);
                            Intent intent = new Intent(activity, DetalleLugarActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<Lugar>> call, Throwable t) {
                Toast.makeText(activity, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requires the RecyclerView to already have an adapter. notifyDataSetChanged rebinds every row
     * so that the fall-down animation plays across the whole newly set list.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Replaces the context given to newInstance with the attached one, which the adapters and
     * toasts then use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    /**
     * Only reloads the categories and resets the mode. The up arrow enabled in
     * cargarlistadoLugares is not turned off here.
     */
    @Override
    public void update() {
        cargarListadoPrincipal();
        Util.modoListado = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // menuLugares and adaptadorMenuLugares are assigned together, so the adapter is non-null
        // here. The like and route values from Util.lugarActual are copied onto the clicked place
        // so the list reflects them, only while that place is in the list shown: the index of a
        // place from an earlier list does not apply to this one.
        if (Util.lugarActual != null && menuLugares != null && menuLugares.contains(Util.lugarActual)) {
            // Example: with places [A, B, C] and B tapped, posicionLugarClicado is 1, so B
            // receives the like and route values from Util.lugarActual when the fragment resumes.
            menuLugares.get(posicionLugarClicado).setLike(Util.lugarActual.getLike());
            menuLugares.get(posicionLugarClicado).setRuta(Util.lugarActual.getRuta());
            adaptadorMenuLugares.notifyDataSetChanged();
        }
    }
}
