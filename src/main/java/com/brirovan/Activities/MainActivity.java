/*
 * Runs the app's main screen for one chosen town and ties together server data, fragments, the
 * map, location, routes and in-app purchases. At startup it reads the stored town from
 * preferences, then fetches audioguides and then videos in sequence, and only after both requests
 * finish does it build the bottom navigation. That navigation adds each tab fragment to the
 * container once and switches tabs by hiding and showing them. Places come from the server as
 * markers on the map, and the first location fix asks the server which town the user is in.
 * Choosing a town, by dialogs or by that prompt, saves it and restarts the activity. The route
 * button sorts the user's saved route by distance and opens it in the Google Maps app, or clears
 * it.
 */
package com.brirovan.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.franmontiel.localechanger.LocaleChanger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brirovan.Comun.Audioguia;
import com.brirovan.Comun.CompraAudioguia;
import com.brirovan.Comun.Like;
import com.brirovan.Comun.Lugar;
import com.brirovan.Comun.Pais;
import com.brirovan.Comun.Poblacion;
import com.brirovan.Comun.Provincia;
import com.brirovan.Comun.Util;
import com.brirovan.Comun.Video;
import com.brirovan.Fragments.FragmentAudioguias;
import com.brirovan.Fragments.FragmentMenuPrincipal;
import com.brirovan.Fragments.FragmentMenuVideos;
import com.brirovan.Fragments.FragmentVista360;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, BillingProcessor.IBillingHandler {

    Toolbar toolbar;
    GoogleMap map;
    /**
     * lugares holds the current town's places, and lugaresMarcadores holds the wider list fetched
     * by province when the markers menu item is checked. A marker's tag is its index into
     * whichever of these lists it was built from.
     */
    List<Lugar> lugares = new ArrayList<>(), lugaresMarcadores = new ArrayList<>();
    /**
     * True until the first non-null location fix; that fix alone moves the camera and triggers the
     * town lookup.
     */
    Boolean primera = true;
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Menu menuPrincipal;
    /**
     * Set to true at the end of onMapReady.
     */
    Boolean primeraCarga = false;
    GoogleApiClient mGoogleApiClient;
    FloatingActionButton verRuta;
    /**
     * Billing processor whose callbacks are the IBillingHandler methods of this activity; it is
     * released in onDestroy.
     */
    BillingProcessor bp;

    //Boton flotante de filtrar por poblacion
    LinearLayout filtroProvincias;
    TextView textoFiltro;

    //Bottom Navigation
    public static Status status;
    SupportMapFragment mapFragment;
    /**
     * Single manager used for every tab transaction, so all tab fragments live side by side in
     * R.id.container.
     */
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * 0 while the 360 view tab is shown and 1 for every other tab; together with the route list it
     * decides whether the route button is visible.
     */
    short posicionActual = 0;
    BottomNavigationView bottomNavigation;
    /**
     * Fragment currently shown; the next tab switch hides it before showing the new one.
     */
    Fragment activo;
    FragmentVista360 fragmentVista360;
    FragmentMenuPrincipal fragmentMenuPrincipal;
    FragmentAudioguias fragmentAudioguias;
    FragmentMenuVideos fragmentMenuVideos;
    LinearLayout btnAtrasWebview;

    //Listas de objetos
    List<Audioguia> audioguias = new ArrayList<>();
    List<Video> videos = new ArrayList<>();

    //Api
    ApiInterface apiClient;

    /**
     * True until the places-list fragment has been added to the container, so it is added only
     * once.
     */
    Boolean menuPrincipalFirst = true;
    /**
     * True until the map tab is first opened, so places are fetched only on that first visit.
     */
    Boolean mapaFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Los fragments se crean de nuevo con las listas del servidor, no se restauran del estado guardado
        //(crearBottomNavigation vuelve a marcar la pestaña que se muestra)
        super.onCreate(null);

        //Obtener el lenguaje del dispositivo
        Util.idioma = LocaleChanger.getLocale().getLanguage();

        // Views must be bound before click() and cargarProvincia() run, because both use them.
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Util.cambiarColorStatus(this);
        filtroProvincias = findViewById(R.id.btn_filtro);
        textoFiltro = findViewById(R.id.textoFiltrar);
        verRuta = findViewById(R.id.verRuta);
        btnAtrasWebview = findViewById(R.id.btnAtras);

        // This activity is passed as the purchase handler, so a completed purchase arrives in
        // onProductPurchased.
        bp = BillingProcessor.newBillingProcessor(this, "YOUR_LICENSE_KEY", this);
        bp.initialize();

        // Order matters: cargarProvincia sets Util.poblacionActual before the audioguide and video
        // requests read it. cargarMapa creates mapFragment before crearBottomNavigation adds it,
        // and that happens only after both network replies.
        click();
        cargarProvincia();
        cargarListadoAudioGuias();
        cargarMapa();
        solicitarPermisos();
        obtenerRutas();
    }

    private void click() {

        filtroProvincias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFiltroPoblacion();
            }
        });

        //Mostrar dialogo para borrar o ver la ruta
        verRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive action opens the route in the Maps app; negative action clears it on
                // the server and then locally.
                new MaterialStyledDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.seleccionar_opcion))
                        .setDescription(" ")
                        .setIcon(R.drawable.dialogo_ruta)
                        .withIconAnimation(false)
                        .setCancelable(true)
                        .setPositiveText(getString(R.string.ver_ruta))
                        .setNegativeText(getString(R.string.borrar_ruta))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Sorting by distance needs a location fix; without one the route
                                // keeps the order the server returned.
                                if (Util.posicionActual != null) {
                                    ordenarRuta();
                                }
                                // Builds one destination list joined by "+to:". For example, two
                                // stops give daddr=lat1, lon1+to:lat2, lon2, and an empty route
                                // leaves the bare prefix.
                                String uri = "http://maps.google.com/maps?daddr=";
                                for (int i = 0; i < Util.lugaresRuta.size(); i++) {
                                    if (i == 0) {
                                        uri = uri + Util.lugaresRuta.get(i).getLatitud() + ", " + Util.lugaresRuta.get(i).getLongitud();
                                    } else {
                                        uri = uri + "+to:" + Util.lugaresRuta.get(i).getLatitud() + ", " + Util.lugaresRuta.get(i).getLongitud();
                                    }
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Targets the Maps app activity directly; if it does not resolve,
                                // nothing is started and no message is shown.
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                if (intent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                eliminarRutasUsuario();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Unlike the tab switching, this replaces whatever is in the container and records it on the
     * back stack, so Back pops it.
     */
    private void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * First step of the country, province and town chain; each later step is fetched only after
     * the user picks in the one before.
     */
    private void mostrarPaisesDialogo(final List<Pais> paisesDisponibles) {
        // Crea el listado con los paises disponibles
        List<String> listaNombres = new ArrayList<>();
        for (int i = 0; i < paisesDisponibles.size(); i++) {
            listaNombres.add(paisesDisponibles.get(i).getNombre());
        }
        // Names are built in list order, so the position the dialog reports indexes straight back
        // into paisesDisponibles.
        final String[] listadoNombres = listaNombres.toArray(new String[listaNombres.size()]);
        // Crea el ArrayAdapter usando  lista de nombres.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listadoNombres);
        // Creamos el AlertDialog
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.colorPrimary)
                .setTitle(getString(R.string.cambiar_pais))
                .setIcon(R.mipmap.ciudad)
                .setMessage(getString(R.string.cambiar_pais))
                .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        obtenerProvincias(paisesDisponibles.get(position).getIdPais());
                    }
                })
                .show();
    }

    /**
     * Shown only when the server places the first location fix in a town other than the stored
     * one; accepting stores it and restarts the activity.
     */
    private void mostrarPoblacionUbicacion(final Poblacion poblacionUbicacion) {
        new MaterialStyledDialog.Builder(this)
                .setTitle("Población detectada")
                .setDescription("Parece que te encuentras en " + poblacionUbicacion.getNombre())
                .setIcon(R.drawable.dialogo_ruta)
                .withIconAnimation(false)
                .setCancelable(true)
                .setNegativeText("Cancelar")
                .setPositiveText("Cargar población")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cambiarProvincia(poblacionUbicacion);
                    }
                })
                .show();
    }

    /**
     * Creates the API client lazily because this chain can start before other requests have built
     * it. A non-successful response shows nothing, and a failure shows the error as a toast.
     */
    private void obtenerProvincias(int idPais) {
        if (apiClient == null) {
            apiClient = ApiClient.getClient().create(ApiInterface.class);
        }
        Call<List<Provincia>> call = apiClient.obtenerProvinciasDisponibles(idPais);
        call.enqueue(new Callback<List<Provincia>>() {
            @Override
            public void onResponse(Call<List<Provincia>> call, Response<List<Provincia>> response) {
                if (response.isSuccessful()) {
                    List<Provincia> provinciasDisponibles = response.body();
                    mostrarProvinciasDialogo(provinciasDisponibles);
                }
            }

            @Override
            public void onFailure(Call<List<Provincia>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Second step of the chain; the selected position maps back to the same index in
     * provinciasDisponibles.
     */
    private void mostrarProvinciasDialogo(final List<Provincia> provinciasDisponibles) {
        // Crea el listado con las provincias disponibles
        List<String> listaNombres = new ArrayList<>();
        for (int i = 0; i < provinciasDisponibles.size(); i++) {
            listaNombres.add(provinciasDisponibles.get(i).getNombre());
        }
        final String[] listadoNombres = listaNombres.toArray(new String[listaNombres.size()]);
        // Crea el ArrayAdapter usando  lista de nombres.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listadoNombres);
        // Crea el AlertDialog
        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.colorPrimary)
                .setTitle(getString(R.string.cambiar_provincia))
                .setIcon(R.mipmap.ciudad)
                .setMessage(getString(R.string.cambiar_provincia_descripcion))
                .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        obtenerPoblaciones(provinciasDisponibles.get(position).getIdProvincia());
                    }
                })
                .show();
    }

    /**
     * Fetches the towns of the chosen province and passes them to the last dialog of the chain.
     */
    private void obtenerPoblaciones(int idProvincia) {
        if (apiClient == null) {
            apiClient = ApiClient.getClient().create(ApiInterface.class);
        }
        Call<List<Poblacion>> call = apiClient.obtenerPoblacionesProvincia(idProvincia);
        call.enqueue(new Callback<List<Poblacion>>() {
            @Override
            public void onResponse(Call<List<Poblacion>> call, Response<List<Poblacion>> response) {
                if (response.isSuccessful()) {
                    List<Poblacion> poblacionesDisponibles = response.body();
                    mostrarDialogoPoblacion(poblacionesDisponibles);
                }
            }

            @Override
            public void onFailure(Call<List<Poblacion>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Last step of the chain; picking a town saves it through cambiarProvincia and restarts the
     * screen.
     */
    private void mostrarDialogoPoblacion(final List<Poblacion> poblacionesDisponibles) {
        // Crea el listado con las poblaciones disponibles
        List<String> listaNombres = new ArrayList<>();
        for (int i = 0; i < poblacionesDisponibles.size(); i++) {
            listaNombres.add(poblacionesDisponibles.get(i).getNombre());
        }
        final String[] listadoNombres = listaNombres.toArray(new String[listaNombres.size()]);
        // Crea el ArrayAdapter usando  lista de nombres.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listadoNombres);
        //Creamos el dialogo
        final LovelyChoiceDialog dialog = new LovelyChoiceDialog(this);
        dialog
                .setTopColorRes(R.color.colorPrimary)
                .setTitle(getString(R.string.cambiar_poblacion))
                .setIcon(R.mipmap.ciudad)
                .setMessage(getString(R.string.cambiar_poblacion_descripcion))
                .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(final int position, String item) {
                            cambiarProvincia(poblacionesDisponibles.get(position));
                    }
                }).show();
    }

    /**
     * Loads the town saved in the "Preferences" store into Util and labels the filter button with
     * its name.
     */
    private void cargarProvincia() {
        SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // A stored id of 0 means no town has been chosen yet.
        int provincia = prefs.getInt("provincia", 0);
        String nombreProvincia = prefs.getString("nombreProvincia", "Alicante");
        String urlPrincipal = prefs.getString("urlPrincipal", "https://www.alicanteturismo.com/");
        String urlWikiloc = prefs.getString("urlWikiloc", "");

        Util.poblacionActual = provincia;
        Util.urlPrincipal = urlPrincipal;
        Util.nombrePoblacion = nombreProvincia;
        Util.urlWikiloc = urlWikiloc;

        textoFiltro.setText(Util.nombrePoblacion);

        //Mosrar dialogo para elegir ciudad
        if (provincia == 0) {
            // With no town chosen, the country dialog chain opens straight away.
            clickFiltroPoblacion();
        }
    }

    /**
     * First link of the startup chain: audioguides, then videos, then the bottom navigation.
     */
    private void cargarListadoAudioGuias() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Audioguia>> call = apiClient.obtenerAudioguias(Util.poblacionActual);
        call.enqueue(new Callback<List<Audioguia>>() {
            @Override
            public void onResponse(Call<List<Audioguia>> call, Response<List<Audioguia>> response) {
                if (response.isSuccessful()) {
                    // On a non-successful reply the list stays as it was (empty at startup), and
                    // the audioguide tab is then removed.
                    audioguias = response.body();
                }
                // Success and failure both move on, so the bottom navigation is built even when
                // the server cannot be reached.
                cargarListadoVideos();
            }

            @Override
            public void onFailure(Call<List<Audioguia>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                cargarListadoVideos();
            }
        });
    }

    /**
     * Second link of the chain; like the first, it continues to crearBottomNavigation whether the
     * request succeeds or fails.
     */
    private void cargarListadoVideos() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Video>> call = apiClient.obtenerVideos(Util.poblacionActual);
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()) {
                    videos = response.body();
                }
                crearBottomNavigation();
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                crearBottomNavigation();
            }
        });
    }

    /**
     * Marks the markers menu item from the stored preference, which defaults to true.
     * menuPrincipal must already be set, which onCreateOptionsMenu does before calling this.
     */
    private void obtenerPreferenciaMarcadores() {
        //Obtenemos la preferencia para saber si se muestran o no los marcadores
        SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        Boolean marcadores = prefs.getBoolean("marcadores", true);
        if (marcadores) {
            menuPrincipal.findItem(R.id.mostrarMarcadores).setChecked(true);
        } else {
            menuPrincipal.findItem(R.id.mostrarMarcadores).setChecked(false);
        }
    }

    /**
     * Loads the current user's route into the shared Util.lugaresRuta, which the places fragment,
     * the route dialog and onResume all read.
     */
    private void obtenerRutas() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Lugar>> callRutas = apiClient.obtenerRutas(Util.idUsuarioActual);
        callRutas.enqueue(new Callback<List<Lugar>>() {
            @Override
            public void onResponse(Call<List<Lugar>> call, Response<List<Lugar>> response) {
                if (response.isSuccessful()) {
                    Util.lugaresRuta = response.body();
                    // The route button appears only when there are stops and a tab other than the
                    // 360 view is showing.
                    if (Util.lugaresRuta.size() > 0 && posicionActual != 0) {
                        verRuta.show();
                    } else {
                        verRuta.hide();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Lugar>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Saves the chosen town under the same keys cargarProvincia reads, then starts a fresh
     * MainActivity and finishes this one, so all data reloads for the new town.
     */
    private void cambiarProvincia(Poblacion poblacion) {
        SharedPreferences settings = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("provincia", poblacion.getIdPoblacion());
        editor.putString("nombreProvincia", poblacion.getNombre());
        editor.putString("urlPrincipal", poblacion.getUrlPrincipal());
        editor.putString("urlWikiloc", poblacion.getUrlWikiloc());
        // apply() updates the in-memory preferences at once, so the new instance reads the new
        // values even before they reach disk.
        editor.apply();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Uses the apiClient already built by the startup requests; the user id is sent wrapped in a
     * Like object.
     */
    private void eliminarRutasUsuario() {
        Like like = new Like(Util.idUsuarioActual);
        apiClient.limpiarRutasUsuario(like).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(MainActivity.this, "Todos los lugares han sido borrados de tu ruta", Toast.LENGTH_LONG).show();
                    // The local list is cleared only after the server confirms the deletion.
                    eliminarRutasLocal();
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empties the shared route in place so every holder of that list sees it empty, refreshes the
     * places fragment and hides the button.
     */
    private void eliminarRutasLocal() {
        Util.lugaresRuta.clear();
        fragmentMenuPrincipal.update();
        verRuta.hide();
    }

    /**
     * Asks for fine location through Dexter; the settings check runs after the user answers,
     * whether or not access was granted.
     */
    private void solicitarPermisos() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                //Tras comprobar los permisos se configura la solicitud de ubicacion
                createLocationRequest();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing a rationale screen.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Runs only once, because later calls find mGoogleApiClient already set. It asks the system
     * whether location settings suit a balanced-power request with a 5000 ms interval and a 2000
     * ms fastest interval.
     */
    protected void createLocationRequest() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(2000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Makes the system always show the dialog when settings must change.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    // Kept in the static field so the my-location button can start the same
                    // resolution again later.
                    status = result.getStatus();
                    // Only RESOLUTION_REQUIRED opens the system dialog, with request code 0; other
                    // status codes are stored and nothing else happens.
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            status.startResolutionForResult(MainActivity.this, 0);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                }

            });
        }
    }

    /**
     * No action on connection changes; the client is used only for the settings check above.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stored because markers, info windows and place loading all read the checked state of the
        // markers item.
        menuPrincipal = menu;
        obtenerPreferenciaMarcadores();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Acts as Back, then hides the up arrow again.
            case android.R.id.home:
                onBackPressed();
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;

            case R.id.ajustes:
                startActivity(new Intent(this, AjustesActivity.class));
                break;

            // The checked state is flipped first, so obtenerLugares reads the new value when it
            // picks which list to draw. Unchecked means this town's places, and checked means the
            // wider list.
            case R.id.mostrarMarcadores:
                SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (item.isChecked()) {
                    item.setChecked(false);
                    editor.putBoolean("marcadores", false);
                    obtenerLugares();
                } else {
                    item.setChecked(true);
                    editor.putBoolean("marcadores", true);
                    map.clear();
                    obtenerLugares();
                }
                editor.apply();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the tab fragments and adds them to the container with tags 1 to 5. Audioguide and
     * video tabs are created only when their lists have items; otherwise their menu items are
     * removed. Map, audioguide and video fragments start hidden.
     */
    private void crearBottomNavigation() {
        bottomNavigation = findViewById(R.id.navigation);

        fragmentMenuPrincipal = FragmentMenuPrincipal.newInstance(this);
        fragmentVista360 = FragmentVista360.newInstance(this, btnAtrasWebview);

        //Si la lista de audioguias tiene elementos lo añadimos al container
        if (audioguias.size() > 0) {
            fragmentAudioguias = FragmentAudioguias.newInstance(this, audioguias, bp);
            fm.beginTransaction().add(R.id.container, fragmentAudioguias, "4").hide(fragmentAudioguias).commit();
        } else {
            bottomNavigation.getMenu().removeItem(R.id.listadoAudioguias);
        }

        //Si la lista de videos tiene elementos lo añadimos al container
        if (videos.size() > 0) {
            fragmentMenuVideos = FragmentMenuVideos.newInstance(this, videos);
            fm.beginTransaction().add(R.id.container, fragmentMenuVideos, "5").hide(fragmentMenuVideos).commit();
        } else {
            bottomNavigation.getMenu().removeItem(R.id.listadoVideos);
        }

        fm.beginTransaction().add(R.id.container, mapFragment, "3").hide(mapFragment).commit();
        // For town id 41 the places list is the starting tab and the 360 view is added hidden; any
        // other town starts on the 360 view.
        if (Util.poblacionActual != 41) {
            fm.beginTransaction().add(R.id.container, fragmentVista360, "1").commit();
            activo = fragmentVista360;
            // The selection is set before the listener is attached, so the initial choice does not
            // run the switching code below.
            bottomNavigation.setSelectedItemId(R.id.vistaGeneral);
        } else {
            fm.beginTransaction().add(R.id.container, fragmentVista360, "1").hide(fragmentVista360).commit();
            fm.beginTransaction().add(R.id.container, fragmentMenuPrincipal, "2").commit();
            activo = fragmentMenuPrincipal;
            posicionActual = 1;
            // The places fragment was just added here, so the tab listener must not add it again.
            menuPrincipalFirst = false;
            bottomNavigation.setSelectedItemId(R.id.listadoLugares);
            btnAtrasWebview.setVisibility(View.INVISIBLE);
            if (Util.lugaresRuta.size() > 0) {
                verRuta.show();
            }
        }

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case hides the active fragment, shows its own and records it as activo;
                // posicionActual and the back button follow the tab.
                switch (item.getItemId()) {

                    case R.id.vistaGeneral:
                        fm.beginTransaction().hide(activo).show(fragmentVista360).commit();
                        activo = fragmentVista360;
                        posicionActual = 0;
                        verRuta.hide();
                        btnAtrasWebview.setVisibility(View.VISIBLE);
                        return true;

                    case R.id.listadoLugares:
                        // The places fragment is added hidden on the first visit, then shown by
                        // the next transaction like any other tab.
                        if (menuPrincipalFirst) {
                            fm.beginTransaction().add(R.id.container, fragmentMenuPrincipal, "2").hide(fragmentMenuPrincipal).commit();
                        }
                        fm.beginTransaction().hide(activo).show(fragmentMenuPrincipal).commit();
                        activo = fragmentMenuPrincipal;
                        posicionActual = 1;
                        menuPrincipalFirst = false;
                        if (Util.lugaresRuta.size() > 0) {
                            verRuta.show();
                        }
                        btnAtrasWebview.setVisibility(View.INVISIBLE);
                        return true;

                    case R.id.mapaLugares:
                        // The first visit to the map fetches places; later visits keep the markers
                        // already drawn.
                        if (mapaFirst) {
                            obtenerLugares();
                        }
                        fm.beginTransaction().hide(activo).show(mapFragment).commit();
                        activo = mapFragment;
                        posicionActual = 1;
                        mapaFirst = false;
                        btnAtrasWebview.setVisibility(View.INVISIBLE);
                        if (Util.lugaresRuta.size() > 0) {
                            verRuta.show();
                        }
                        return true;

                    case R.id.listadoAudioguias:
                        fm.beginTransaction().hide(activo).show(fragmentAudioguias).commit();
                        activo = fragmentAudioguias;
                        posicionActual = 1;
                        btnAtrasWebview.setVisibility(View.INVISIBLE);
                        if (Util.lugaresRuta.size() > 0) {
                            verRuta.show();
                        }
                        return true;

                    case R.id.listadoVideos:
                        fm.beginTransaction().hide(activo).show(fragmentMenuVideos).commit();
                        activo = fragmentMenuVideos;
                        posicionActual = 1;
                        btnAtrasWebview.setVisibility(View.INVISIBLE);
                        if (Util.lugaresRuta.size() > 0) {
                            verRuta.show();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The map callback, onMapReady, runs once this fragment is attached and its map is ready,
     * which happens after crearBottomNavigation adds it.
     */
    private void cargarMapa() {
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(this);
    }

    /**
     * Clears the map and redraws markers from lugares or, when the markers item is checked, from
     * lugaresMarcadores. Icons and labels are prepared on a background thread, and each marker is
     * added on the UI thread, which the map requires. Each marker's tag is its list index.
     */
    private void cargarMarcadores() {
        // One-element arrays let the anonymous thread below write these values, since captured
        // locals must be final.
        final Lugar[] l = new Lugar[1];
        final int[] icono = new int[1];
        //Limpiar los marcadores antes de añadir un nuevo arrayList de marcadores
        if (map != null) {
            map.clear();
        }
        //Mostrar todos los marcadores o sólo los que tiene el usuario añadidos
        if (!menuPrincipal.findItem(R.id.mostrarMarcadores).isChecked()) {
            //Los marcadores se preparan en un hilo aparte y se añaden al mapa en el hilo principal
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < lugares.size(); i++) {
                        l[0] = lugares.get(i);
                        icono[0] = loadMarkerIcon(l[0]);
                        final LatLng posicion = new LatLng(l[0].getLatitud(), l[0].getLongitud());

                        final String nombreLugar;
                        // Picks the place name for the device language: en, ro, ca and fr have
                        // their own fields, and anything else uses the default name.
                        if (Util.idioma.equals("en")) {
                            nombreLugar = l[0].getNombre_En();
                        } else if (Util.idioma.equals("ro")){
                            nombreLugar = l[0].getNombre_Ro();
                        } else if (Util.idioma.equals("ca")){
                            nombreLugar = l[0].getNombre_Va();
                        } else if (Util.idioma.equals("fr")){
                            nombreLugar = l[0].getNombre_Fr();
                        } else {
                            nombreLugar = l[0].getNombre();
                        }

                        final String direccionCompleta = l[0].getDireccion();
                        // Scales the category icon to 70 by 95 pixels before it becomes a marker
                        // bitmap.
                        final Bitmap marcador = Util.resizeMapIcons(icono[0], 70, 95, MainActivity.this);
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                map.addMarker(new MarkerOptions()
                                        .position(posicion)
                                        .title(nombreLugar)
                                        .icon(BitmapDescriptorFactory.fromBitmap(marcador))
                                        .snippet(direccionCompleta)
                                ).setTag(finalI);
                            }
                        });
                    }
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < lugaresMarcadores.size(); i++) {
                        l[0] = lugaresMarcadores.get(i);
                        icono[0] = loadMarkerIcon(l[0]);
                        // Places without coordinates are skipped, but i still counts them, so tags
                        // stay equal to indexes in lugaresMarcadores.
                        if (l[0].getLatitud() != null && l[0].getLongitud() != null) {
                            final LatLng posicion = new LatLng(l[0].getLatitud(), l[0].getLongitud());

                            final String nombreLugar;
                            if (Util.idioma.equals("en")) {
                                nombreLugar = l[0].getNombre_En();
                            } else if (Util.idioma.equals("ro")){
                                nombreLugar = l[0].getNombre_Ro();
                            } else if (Util.idioma.equals("ca")){
                                nombreLugar = l[0].getNombre_Va();
                            } else if (Util.idioma.equals("fr")){
                                nombreLugar = l[0].getNombre_Fr();
                            } else {
                                nombreLugar = l[0].getNombre();
                            }

                            final String direccionCompleta = l[0].getDireccion();
                            final Bitmap marcador = Util.resizeMapIcons(icono[0], 70, 95, MainActivity.this);
                            final int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    map.addMarker(new MarkerOptions()
                                            .position(posicion)
                                            .title(nombreLugar)
                                            .icon(BitmapDescriptorFactory.fromBitmap(marcador))
                                            .snippet(direccionCompleta)
                                    ).setTag(finalI);
                                }
                            });
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Places the camera at a fixed point at zoom 12.5 until the first location fix animates it to
     * the user at zoom 17.
     */
    private void zoomInicial() {
        LatLng centro = new LatLng(38.3726016, -0.5026357);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, 12.5f));
        map.setBuildingsEnabled(false);
        map.setIndoorEnabled(false);
    }

    /**
     * Maps a place's menu id to its marker drawable, with several ids sharing one icon. Any id not
     * listed gets the generic tourist icon.
     */
    private int loadMarkerIcon(Lugar lugar) {
        int icono;
        switch (lugar.getIdMenu()) {

            // Museo
            case 7:
            case 28:
                icono = R.drawable.icono_museo;
                break;

            // Iglesia
            case 9:
            case 44:
                icono = R.drawable.icono_iglesia;
                break;

            // Castillo
            case 10:
                icono = R.drawable.icono_castillo;
                break;

            case 12:
                icono = R.drawable.icono_principal;
                break;

            // Playa
            case 14:
            case 37:
                icono = R.drawable.playa;
                break;

            // Miradores
            case 27:
            case 15:
                icono = R.drawable.mirador;
                break;

            // Trenes
            case 16:
                icono = R.drawable.tren;
                break;

            // Centro
            case 17:
                icono = R.drawable.centro;
                break;

            // Ocio
            case 18:
                icono = R.drawable.ocio;
                break;

            // Hotel
            case 19:
                icono = R.drawable.hotel;
                break;

            // Restaurante
            case 20:
                icono = R.drawable.restaurantes;
                break;

            // Actividad
            case 21:
                icono = R.drawable.icono_actividades_gris;
                break;

            // Ruta
            case 29:
            case 23:
            case 36:
                icono = R.drawable.icono_rutas;
                break;

            // Torre
            case 25:
                icono = R.drawable.torre;
                break;

            // finca
            case 26:
                icono = R.drawable.fincas;
                break;

            // Parques
            case 30:
            case 45:
                icono = R.drawable.icono_parques;
                break;

            // Agua
            case 42:
                icono = R.drawable.agua;
                break;

            case 43:
                icono = R.drawable.corazon;
                break;

            // Jardín
            case 41:
                icono = R.drawable.jardines;
                break;

            // Molino
            case 34:
                icono = R.drawable.icono_molino;
                break;

            // Mapa
            case 33:
                icono = R.drawable.icono_mapa;
                break;

            //Icono genérico de turistico
            default:
                icono = R.drawable.icono_turistico;
                break;
        }

        return icono;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for cargarMarcadores and the zoom helpers, which all use the map field.
        map = googleMap;

        //Cargar la información del lugar al clicar el infoWindows de los marcadores
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Reads the list that matches the current markers setting, because the tag is an
                // index into the list the marker was built from.
                if (menuPrincipal.findItem(R.id.mostrarMarcadores).isChecked()) {
                    Util.lugarActual = lugaresMarcadores.get((int) marker.getTag());
                } else {
                    Util.lugarActual = lugares.get((int) marker.getTag());
                }
                startActivity(new Intent(MainActivity.this, DetalleLugarActivity.class));
            }
        });

        zoomInicial();

        // Turns on the my-location layer only when both fine and coarse location are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // Below Android M permissions are granted at install time, so the layer is enabled without
        // a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            map.setMyLocationEnabled(true);
        }

        //Listener para el boton de la ubicacion actual del usuario
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false lets the map handle the click as usual. When there is no fix yet
                // and a settings status exists, it reopens the settings dialog and consumes the
                // click.
                if (Util.posicionActual != null || status == null) {
                    return false;
                } else {
                    try {
                        status.startResolutionForResult(MainActivity.this, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });

        //Cada vez que cambie la ubicación del usuario se actualiza la posicion actual
        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The camera move and town lookup happen on the first non-null fix only; a null
                // location leaves primera true so the next fix tries again.
                if (primera) {
                    if (location != null) {
                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17);
                        map.animateCamera(center);
                        Util.posicionActual = new LatLng(location.getLatitude(), location.getLongitude());
                        obtenerPoblacionUbicacion();
                        primera = false;
                    }
                }
                // Every later fix refreshes the shared position that ordenarRuta reads.
                if (location != null) {
                    Util.posicionActual = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        });

        try {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // Applies the JSON style from res/raw to the hybrid map; a missing resource only
            // prints the stack trace.
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.estilo));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        primeraCarga = true;
    }

    /**
     * Fetches this town's places, then draws them directly or first fetches the province-wide
     * list.
     */
    private void obtenerLugares() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Lugar>> call = apiClient.obtenerLugares(Util.poblacionActual);
        call.enqueue(new Callback<List<Lugar>>() {
            @Override
            public void onResponse(Call<List<Lugar>> call, Response<List<Lugar>> response) {
                if (response.isSuccessful()) {
                    lugares = response.body();
                    // The province id is read from the first place, so the wider list is requested
                    // only when this town has places. Otherwise cargarMarcadores runs with
                    // lugaresMarcadores as it currently stands.
                    if (menuPrincipal.findItem(R.id.mostrarMarcadores).isChecked() && !lugares.isEmpty()) {
                        obtenerLugaresMapa();
                    } else {
                        cargarMarcadores();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Lugar>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests every place in the province of the first town place, whose province comes as a
     * string; "3", for example, parses to 3.
     */
    private void obtenerLugaresMapa() {
        apiClient = ApiClient.getClient().create(ApiInterface.class);
        final Call<List<Lugar>> call = apiClient.obtenerLugaresProvincia(Integer.parseInt(lugares.get(0).getProvincia()));
        call.enqueue(new Callback<List<Lugar>>() {
            @Override
            public void onResponse(Call<List<Lugar>> call, Response<List<Lugar>> response) {
                if (response.isSuccessful()) {
                    lugaresMarcadores = response.body();
                    cargarMarcadores();
                }
            }

            @Override
            public void onFailure(Call<List<Lugar>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * While Util.modoListado is 1, Back refreshes the places fragment instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (Util.modoListado == 1) {
            fragmentMenuPrincipal.update();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources load in the locale chosen through LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same visibility rule as obtenerRutas, so the button reflects route changes
        // made on other screens.
        if (Util.lugaresRuta.size() > 0 && posicionActual != 0) {
            verRuta.show();
        } else {
            verRuta.hide();
        }
    }

    /**
     * Frees the billing connection and the location client before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Records the purchase on the server with the audioguide id and user id held in Util. On
     * success it replaces the audioguide fragment with a fresh one so the list is rebuilt, then
     * consumes the product so the same product id can be bought again.
     */
    @Override
    public void onProductPurchased(final String productId, PurchaseInfo details) {
        apiClient.almacenarCompra(new CompraAudioguia(Util.idAudioguia, Util.idUsuarioActual)).enqueue(new Callback<CompraAudioguia>() {
            @Override
            public void onResponse(Call<CompraAudioguia> call, Response<CompraAudioguia> response) {
                if (response.isSuccessful()) {
                    fm.beginTransaction().remove(fragmentAudioguias).commit();
                    fragmentAudioguias = FragmentAudioguias.newInstance(MainActivity.this, audioguias, bp);
                    // Added without hide, so the new fragment is visible and becomes activo.
                    fm.beginTransaction().add(R.id.container, fragmentAudioguias, "4").commit();
                    activo = fragmentAudioguias;

                    Toast.makeText(MainActivity.this, "Compra realizada correctamente", Toast.LENGTH_LONG).show();

                    bp.consumePurchaseAsync(productId, new BillingProcessor.IPurchasesResponseListener() {
                        @Override
                        public void onPurchasesSuccess() {
                        }

                        @Override
                        public void onPurchasesError() {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CompraAudioguia> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Computes the distance in kilometres from the current position to each route stop with the
     * haversine formula, then sorts the shared route list in place from nearest to farthest.
     * Requires Util.posicionActual to be set.
     */
    private void ordenarRuta() {
        double origenLat = Util.posicionActual.latitude;
        double origenLong = Util.posicionActual.longitude;

        for (int i = 0; i < Util.lugaresRuta.size(); i++) {
            Lugar lugar = Util.lugaresRuta.get(i);
            double latitude = lugar.getLatitud();
            double longitude = lugar.getLongitud();

            // Inside this loop R is the local radius and shadows the resource class R.
            double R = 6371; // km

            double dLat = Math.toRadians(origenLat - latitude);
            double dLon = Math.toRadians(origenLong - longitude);

            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(origenLat)) *
                            Math.sin(dLon / 2) * Math.sin(dLon / 2);

            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            // Example: a stop 1 degree of latitude away on the same meridian gives dLat about
            // 0.017453, a about 0.0000762, c about 0.017453 and d about 111.2 km.
            double d = R * c;

            lugar.setDistancia(d);
        }

        // Ordena de menor a mayor distancia
        Collections.sort(Util.lugaresRuta, new Comparator<Lugar>() {
            @Override
            public int compare(final Lugar object1, final Lugar object2) {
                return Double.compare(object1.getDistancia(), object2.getDistancia());
            }
        });
    }

    /**
     * Sends the current position as two decimal strings and asks the server which town contains
     * it.
     */
    private void obtenerPoblacionUbicacion() {
        if (apiClient == null) {
            apiClient = ApiClient.getClient().create(ApiInterface.class);
        }
        Call<Poblacion> call = apiClient.obtenerPoblacionUbicacion("" + Util.posicionActual.latitude, "" + Util.posicionActual.longitude);
        call.enqueue(new Callback<Poblacion>() {
            @Override
            public void onResponse(Call<Poblacion> call, Response<Poblacion> response) {
                if (response.isSuccessful()) {
                    Poblacion poblacion = response.body();
                    // A null body or the town already loaded produces no prompt.
                    if (poblacion != null && poblacion.getIdPoblacion() != Util.poblacionActual) {
                        mostrarPoblacionUbicacion(poblacion);
                    }
                }
            }

            @Override
            public void onFailure(Call<Poblacion> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the country, province and town dialog chain from the filter button, or at startup
     * when no town is stored.
     */
    private void clickFiltroPoblacion() {
        if (apiClient == null) {
            apiClient = ApiClient.getClient().create(ApiInterface.class);
        }
        Call<List<Pais>> call = apiClient.obtenerPaisesDisponibles();
        call.enqueue(new Callback<List<Pais>>() {
            @Override
            public void onResponse(Call<List<Pais>> call, Response<List<Pais>> response) {
                if (response.isSuccessful()) {
                    List<Pais> paisesDisponibles = response.body();
                    mostrarPaisesDialogo(paisesDisponibles);
                }
            }

            @Override
            public void onFailure(Call<List<Pais>> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
