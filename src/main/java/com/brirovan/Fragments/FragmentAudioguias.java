/*
 * Shows the audio guides in a list and either plays or buys the one tapped. When the view is
 * created, it asynchronously requests the user's purchases for Util.poblacionActual and
 * Util.idUsuarioActual, then marks every guide whose id appears among them as bought and builds
 * the adapter. A tap on a bought guide stores its URL in Util.urlAudioguia and opens
 * FullscreenAudioguiaActivity. A tap on any other guide stores its id in Util.idAudioguia and
 * starts a purchase through the BillingProcessor given to newInstance. The guide list, the context
 * and the billing processor are held in plain fields rather than in fragment arguments.
 */
package com.brirovan.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brirovan.Activities.FullscreenAudioguiaActivity;
import com.brirovan.Adaptadores.AdaptadorAudioguias;
import com.brirovan.Comun.Audioguia;
import com.brirovan.Comun.CompraAudioguia;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAudioguias extends Fragment{

    Context activity;
    List<Audioguia> menuAudioguias;
    List<CompraAudioguia> comprasRealizadas;
    RecyclerView listadoAudioguia;
    AdaptadorAudioguias adaptadorAudioguias;
    ApiInterface apiClient;
    BillingProcessor bp;


    /**
     * The guide list is stored by reference, so the flags set by almacenarCompras change the
     * caller's own Audioguia objects.
     */
    public static FragmentAudioguias newInstance(Context activity, List<Audioguia> menuAudioguias, BillingProcessor bp) {
        FragmentAudioguias fragmentAudioguias = new FragmentAudioguias();
        fragmentAudioguias.activity = activity;
        fragmentAudioguias.menuAudioguias = menuAudioguias;
        fragmentAudioguias.bp = bp;

        return fragmentAudioguias;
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

        listadoAudioguia = rootView.findViewById(R.id.listadoMenus);

        cargarListadoCompras();

        return rootView;
    }

    private void cargarListadoCompras() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);

        Call<List<CompraAudioguia>> call = apiClient.obtenerCompras(Util.poblacionActual, Util.idUsuarioActual);

        call.enqueue(new Callback<List<CompraAudioguia>>() {
            @Override
            public void onResponse(Call<List<CompraAudioguia>> call, Response<List<CompraAudioguia>> response) {
                // On an unsuccessful response, comprasRealizadas keeps its earlier value (null on
                // a first load), no guide is marked, and the adapter is still built below.
                if (response.isSuccessful()) {
                    comprasRealizadas = response.body();
                    almacenarCompras();
                }

                adaptadorAudioguias = new AdaptadorAudioguias(menuAudioguias, activity, comprasRealizadas);

                listadoAudioguia.setAdapter(adaptadorAudioguias);
                listadoAudioguia.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

                adaptadorAudioguias.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = listadoAudioguia.getChildAdapterPosition(view);

                        // The position indexes menuAudioguias, the list the adapter was built
                        // from, so the tapped row and the guide read here match.
                        if(menuAudioguias.get(position).isComprado()) {
                            Util.urlAudioguia = menuAudioguias.get(position).getUrlVideo();
                            startActivity(new Intent(activity, FullscreenAudioguiaActivity.class));
                        }else {
                            //Obtenemos el idAudioguia de posición actual del objeto
                            Util.idAudioguia = menuAudioguias.get(position).getIdAudioguia();

                            //Realizamos la compra a través de Google
                            bp.purchase((Activity) activity, Util.obtenerProductId(menuAudioguias.get(position).getIdTipoProducto()));

                        }
                    }
                });
            }

            // On a network failure, only a toast with the exception text is shown, and the list
            // gets no adapter.
            @Override
            public void onFailure(Call<List<CompraAudioguia>> call, Throwable t) {
                Toast.makeText(activity, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Compares every purchase with every guide, so the cost is purchases × guides. For example,
     * purchases with ids [3] against guides [1, 3, 5] mark only the guide with id 3. The flag is
     * only ever set to true, never cleared.
     */
    private void almacenarCompras(){
        for (int i = 0; i<comprasRealizadas.size(); i++){
            for(int j = 0; j<menuAudioguias.size(); j++){
                if(comprasRealizadas.get(i).getIdAudioguia() == menuAudioguias.get(j).getIdAudioguia()){
                    menuAudioguias.get(j).setComprado(true);
                }
            }
        }
    }

    /**
     * Replaces the context passed to newInstance with the one the fragment is attached to. That
     * context is later cast to Activity for the purchase.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }
}
