/*
 * Builds the place detail screen from shared Util state and one Retrofit client. onCreate binds
 * the views, then fills the image, the bottom sheet, the buttons, the listeners and the comments
 * in a fixed order. Like, route and comment requests run asynchronously. Their callbacks change
 * Util fields and labels only when the response is successful. Util.idioma picks which name and
 * description fields appear, both in the action bar and inside the sheet. The sheet's numeric
 * states set the fab icon, and the fab and navigation button move the sheet between those states.
 */
package com.brirovan.Activities;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Adaptadores.AdaptadorComentarios;
import com.brirovan.Comun.Comentario;
import com.brirovan.Comun.Like;
import com.brirovan.Comun.NestedWebview;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mahc.custombottomsheetbehavior.BottomSheetBehaviorGoogleMapsLike;
import com.mahc.custombottomsheetbehavior.MergedAppBarLayout;
import com.mahc.custombottomsheetbehavior.MergedAppBarLayoutBehavior;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for Util.lugarActual, which must be set before launch because almost every method
 * reads it. The place's image fills the top, and a bottom sheet holds the name, address,
 * description, action buttons and the place's comments. Like and route changes are written back to
 * Util.lugarActual, so the screen that opened this one can show them on return.
 */
public class DetalleLugarActivity extends AppCompatActivity {

    /**
     * Toolbar merged into the sheet. Its behavior gets the localized title in cargarIdiomas and
     * the navigation click set in cargarBottomSheet.
     */
    MergedAppBarLayout mergedAppBarLayout;
    MergedAppBarLayoutBehavior mergedAppBarLayoutBehavior;

    TextView nombreLugar, direccion,distancia,textoLike,textoRuta;
    /**
     * Filled by cargarWebViewDescripcion, which takes a WebView, so NestedWebview is used as one.
     */
    NestedWebview descripcion;
    FloatingActionButton fab;
    CardView publicarComentario,like,ruta,btnPredefinido,btnPDF;
    ImageView maps,telefono,web,imagenLugar;
    RecyclerView listadoComentarios;

    /**
     * Replaced together with the adapter on each successful load in cargarComentarios, so it stays
     * null until the first response arrives.
     */
    List<Comentario> comentarios;
    AdaptadorComentarios adaptadorComentarios;
    /**
     * Retrofit service built once in onCreate. Every request of this screen goes through it.
     */
    ApiInterface apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_detalle_lugar);
        apiClient = ApiClient.getClient().create(ApiInterface.class);

        // The layout's toolbar becomes the action bar, so its up arrow reaches
        // onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if(ab!=null){
            ab.setDisplayHomeAsUpEnabled(true);

            // Same language choice as cargarIdiomas: "ca" uses the _Va name, and any other code,
            // including "es", uses the base name.
            if(Util.idioma.equals("en")){
                ab.setTitle(Util.lugarActual.getNombre_En());
            }
            else if(Util.idioma.equals("ro")){
                ab.setTitle(Util.lugarActual.getNombre_Ro());
            }
            else if(Util.idioma.equals("ca")){
                ab.setTitle(Util.lugarActual.getNombre_Va());
            }
            else if(Util.idioma.equals("fr")){
                ab.setTitle(Util.lugarActual.getNombre_Fr());
            }
            else{
                ab.setTitle(Util.lugarActual.getNombre());
            }

        }

        imagenLugar=findViewById(R.id.imagenLugar);
        maps=findViewById(R.id.maps);
        telefono=findViewById(R.id.telefono);
        web=findViewById(R.id.web);
        publicarComentario=findViewById(R.id.nuevoComentario);
        fab=findViewById(R.id.botonBajar);

        distancia=findViewById(R.id.distancia);
        like=findViewById(R.id.btnLike);
        ruta=findViewById(R.id.btnRuta);
        btnPredefinido=findViewById(R.id.btnPredefinida);
        btnPDF=findViewById(R.id.btnPdf);

        textoLike=findViewById(R.id.textoLike);
        textoRuta=findViewById(R.id.textoRuta);

        listadoComentarios=findViewById(R.id.listadoComentarios);
        listadoComentarios.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list sits inside the bottom sheet's NestedScrollView, which does the scrolling.
        listadoComentarios.setNestedScrollingEnabled(false);

        // These calls must stay after the findViewById block. cargarBottomSheet reads fab and its
        // callback changes the fab's icon, and the others need the button and text views already
        // assigned.
        cargarImagen();
        cargarBottomSheet();
        mostrarBotones();
        click();
        cargarComentarios();

        // Set once here, so the text does not follow later changes to Util.posicionActual while
        // the screen is open.
        distancia.setText(obtenerDistancia());

    }

    /**
     * A null or empty image name leaves imagenLugar as the layout defines it. Otherwise the name
     * is appended to the uploads folder and Glide loads it asynchronously.
     */
    private void cargarImagen() {
        if (Util.lugarActual.getImagen() != null && !(Util.lugarActual.getImagen().isEmpty())) {
            Glide.with(this).
                    load("https://api.guiaturistica.example/panel-administracion/admin/assets/images/uploads/" + Util.lugarActual.getImagen()).
                    into(imagenLugar);
        }
    }

    /**
     * The like and route labels say what the next tap does. Each optional button is made visible
     * only when its field is non-null and non-empty. Otherwise it keeps the visibility from the
     * layout.
     */
    private void mostrarBotones() {

        actualizarTextoLike();
        actualizarTextoRuta();

        if (Util.lugarActual.getTelefono() != null && !(Util.lugarActual.getTelefono().equals(""))) {
            telefono.setVisibility(View.VISIBLE);
            telefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Llamada
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Util.lugarActual.getTelefono(), null));
                    startActivity(intent);
                }
            });

        }
        if (Util.lugarActual.getWeb() != null && !(Util.lugarActual.getWeb().equals(""))) {
            web.setVisibility(View.VISIBLE);

            // A one-element array lets the anonymous listener rewrite the captured value, because
            // captured locals must be effectively final. After the first tap the prefixed URL is
            // kept, and the startsWith test keeps a second prefix from being added.
            final String[] url = {Util.lugarActual.getWeb()};

            web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!url[0].startsWith("http://") && !url[0].startsWith("https://")) {
                        url[0] = "http://" + url[0];
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url[0]));
                    startActivity(intent);
                }
            });
        }

        if (Util.lugarActual.getRutaPredefinida() != null && !(Util.lugarActual.getRutaPredefinida().isEmpty())) {
            btnPredefinido.setVisibility(View.VISIBLE);

            // Same one-element holder and scheme prefix as the web button.
            final String[] rutaPredefinida = {Util.lugarActual.getRutaPredefinida()};

            btnPredefinido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!rutaPredefinida[0].startsWith("http://") && !rutaPredefinida[0].startsWith("https://")){
                        rutaPredefinida[0] = "http://" + rutaPredefinida[0];
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rutaPredefinida[0]));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Pinned to the Maps app. When that app is missing, resolveActivity returns
                    // null and the tap does nothing, unlike the maps button, which catches the
                    // exception and shows a toast.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });


        }

        if (Util.lugarActual.getPdf() != null && !(Util.lugarActual.getPdf().isEmpty())) {
           btnPDF.setVisibility(View.VISIBLE);

            final String[] pdf = {Util.lugarActual.getPdf()};

            // The prefixed URL goes to whatever app handles ACTION_VIEW for it.
            btnPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pdf[0].startsWith("http://") && !pdf[0].startsWith("https://")) {
                        pdf[0] = "http://" + pdf[0];
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pdf[0]));
                    startActivity(intent);
                }
            });
        }
    }

    private void actualizarTextoLike() {
        // Only the value 1 counts as liked. Any other value shows the "Me gusta" label.
        if (Util.lugarActual.getLike() == 1) {
            textoLike.setText("Ya no me gusta");
        } else {
            textoLike.setText("Me gusta");
        }
    }

    private void actualizarTextoRuta() {
        // Only the value 1 means the place is in the route.
        if (Util.lugarActual.getRuta() == 1) {
            textoRuta.setText(getString(R.string.borrar_ruta));
        } else {
            textoRuta.setText(getString(R.string.nueva_ruta));
        }
    }

    private void click() {

        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="+ Util.lugarActual.getLatitud() +", "+ Util.lugarActual.getLongitud()));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DetalleLugarActivity.this, "Vaya, parece que no tienes instalado Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarLike();
            }
        });

        ruta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarRuta();
            }
        });

        publicarComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialogoComentario();
            }
        });

    }

    /**
     * Removes the like when the place has one and adds it otherwise. Util.lugarActual and the
     * label change only after the server accepts the request.
     */
    private void cambiarLike() {
        // Read before the request and captured by the callback, so the callback writes the
        // opposite of the state that chose the endpoint.
        final boolean teniaLike = Util.lugarActual.getLike() == 1;
        // The same body goes to both endpoints; only the call chosen below differs.
        Like nuevo = new Like(Util.idUsuarioActual, Util.lugarActual.getIdLugar());

        Call<Like> call;
        if (teniaLike) {
            call = apiClient.quitarLike(nuevo);
        } else {
            call = apiClient.nuevoLike(nuevo);
        }

        call.enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                // An unsuccessful response leaves the field and label unchanged and shows no
                // message.
                if (response.isSuccessful()) {
                    if (teniaLike) {
                        Util.lugarActual.setLike((short) 0);
                    } else {
                        Util.lugarActual.setLike((short) 1);
                    }
                    actualizarTextoLike();
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                Toast.makeText(DetalleLugarActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Removes the place from the user's route when it is in it and adds it otherwise. On success
     * Util.lugarActual and Util.lugaresRuta are updated, so MainActivity's route button sees the
     * change.
     */
    private void cambiarRuta() {
        // Captured like teniaLike in cambiarLike, so the callback knows which endpoint was called.
        final boolean teniaRuta = Util.lugarActual.getRuta() == 1;
        Like nuevo = new Like(Util.idUsuarioActual, Util.lugarActual.getIdLugar());

        Call<Like> call;
        if (teniaRuta) {
            call = apiClient.quitarRuta(nuevo);
        } else {
            call = apiClient.nuevaRuta(nuevo);
        }

        call.enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if (response.isSuccessful()) {
                    // Any entry with the same id is dropped first, so the place is never listed
                    // twice.
                    int idLugar = Util.lugarActual.getIdLugar();
                    // Walks backwards so that removing an entry does not shift the indices still
                    // to be checked.
                    for (int i = Util.lugaresRuta.size() - 1; i >= 0; i--) {
                        if (Util.lugaresRuta.get(i).getIdLugar() == idLugar) {
                            Util.lugaresRuta.remove(i);
                        }
                    }

                    if (teniaRuta) {
                        Util.lugarActual.setRuta((short) 0);
                    } else {
                        // The appended entry is the same object as Util.lugarActual, so later
                        // changes to it also show through Util.lugaresRuta.
                        Util.lugarActual.setRuta((short) 1);
                        Util.lugaresRuta.add(Util.lugarActual);
                    }
                    actualizarTextoRuta();
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                Toast.makeText(DetalleLugarActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void cargarComentarios() {
        // Asks for the current place's comments. It runs from onCreate and again after each posted
        // comment.
        Call<List<Comentario>> call = apiClient.obtenerComentariosLugar(Util.lugarActual.getIdLugar());

        call.enqueue(new Callback<List<Comentario>>() {
            @Override
            public void onResponse(Call<List<Comentario>> call, Response<List<Comentario>> response) {
                // An unsuccessful response changes nothing, and the current list stays.
                if (response.isSuccessful() && response.body() != null) {
                    comentarios = response.body();
                    // A new adapter is built on every load instead of the old one being updated,
                    // so the whole list is redrawn.
                    adaptadorComentarios = new AdaptadorComentarios(comentarios, DetalleLugarActivity.this);
                    listadoComentarios.setAdapter(adaptadorComentarios);
                }
            }

            @Override
            public void onFailure(Call<List<Comentario>> call, Throwable t) {
                Toast.makeText(DetalleLugarActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void mostrarDialogoComentario() {
        // The entered text reaches enviarComentario only through the input callback below.
        new MaterialDialog.Builder(this)
                .title("Nuevo comentario")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input("Escribe tu comentario", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Called when the positive button is pressed. A blank comment is not sent.
                        if (input != null && !(input.toString().trim().isEmpty())) {
                            // For example, "  Great view  " is sent as "Great view".
                            enviarComentario(input.toString().trim());
                        }
                    }
                })
                .positiveText(getResources().getString(R.string.aceptar))
                .negativeText("Cancelar")
                .buttonRippleColorRes(R.color.colorPrimary)
                .show();
    }

    private void enviarComentario(String texto) {
        Comentario comentario = new Comentario(Util.lugarActual.getIdLugar(), Util.idUsuarioActual, texto);

        apiClient.nuevoComentario(comentario).enqueue(new Callback<Comentario>() {
            @Override
            public void onResponse(Call<Comentario> call, Response<Comentario> response) {
                if (response.isSuccessful()) {
                    // The list is read again so the new comment shows with the user's name as the
                    // server stores it.
                    cargarComentarios();
                }
            }

            @Override
            public void onFailure(Call<Comentario> call, Throwable t) {
                // As with the other requests, any failure shows the exception text in a toast.
                Toast.makeText(DetalleLugarActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns an empty string when there is no current position. Above 1000 m the distance is
     * shown in km with two decimals, otherwise in metres.
     */
    private String obtenerDistancia(){

        // The current position and both coordinates of the place must be present. Otherwise the
        // label gets the empty string.
        if(Util.posicionActual!=null && Util.lugarActual.getLatitud()!=null && Util.lugarActual.getLongitud()!=null){

            // distanceBetween needs at least one slot. The extra slots receive the bearings.
            float[] result = new float[3];
            Location.distanceBetween(Util.posicionActual.latitude,Util.posicionActual.longitude,Util.lugarActual.getLatitud(),Util.lugarActual.getLongitud(),result);

            // distanceBetween writes the distance in metres to result[0].
            float distanciaf=result[0];

            // For 1234.567 m: 1.234567 km, times 100 gives 123.4567, Math.round gives 123, and
            // dividing by 100.0 gives 1.23, so the label reads "Distancia: 1.23 Km". Exactly 1000
            // m stays in metres.
            if(distanciaf>1000){
                distanciaf=distanciaf/1000;
                double redondeada=Math.round(distanciaf*100.0)/100.0;
                return "Distancia: "+redondeada+" Km";
            }
            else{
                // For 850.456 m: 85045.6 rounds to 85046, giving "Distancia: 850.46 metros".
                double redondeada=Math.round(distanciaf*100.0)/100.0;
                return "Distancia: "+redondeada+" metros";
            }
        }

        return "";
    }

    private void cargarBottomSheet() {

        CoordinatorLayout layout = findViewById(R.id.coordinatorlayout);
        final NestedScrollView mainBottomSheet = layout.findViewById(R.id.bottom_sheet);
        // This one behavior object is shared by the state callback, the navigation listener and
        // the fab listener below.
        final BottomSheetBehaviorGoogleMapsLike behavior = BottomSheetBehaviorGoogleMapsLike.from(mainBottomSheet);

        // set callback for changes
        behavior.addBottomSheetCallback(new BottomSheetBehaviorGoogleMapsLike.BottomSheetCallback() {
            @Override
            public void onStateChanged(View v, int newState) {
                // Only states 3, 4 and 5 change anything besides logging. Entering 3 scrolls the
                // sheet's content back to the top over 350 ms and reloads the texts in the current
                // language.
                switch (newState) {
                    case 1:
                        Log.d("bottomsheet-", "STATE_DRAGGING");
                        break;
                    case 3:
                        fab.setImageResource(R.mipmap.bajar);
                        ObjectAnimator animator = ObjectAnimator.ofInt(v, "scrollY", 0);
                        animator.setDuration(350);
                        animator.start();
                        cargarIdiomas();
                        break;
                    case 4:
                        fab.setImageResource(R.mipmap.bajar);
                        Log.d("bottomsheet-", "STATE_EXPANDED");
                        break;
                    case 5:
                        // Only state 5 shows the subir icon. States 3 and 4 show bajar.
                        fab.setImageResource(R.mipmap.subir);
                        break;
                    case 6:
                        break;
                    default:
                        Log.d("bottomsheet-", "STATE_SETTLING");
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        mergedAppBarLayout = findViewById(R.id.mergedappbarlayout);

        mergedAppBarLayoutBehavior = MergedAppBarLayoutBehavior.from(mergedAppBarLayout);

        mergedAppBarLayoutBehavior.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From state 4, the content is scrolled to the top and the sheet goes to 3. From 3
                // it goes to 5. A tap in any other state does nothing.
                if (behavior.getState() == 4) {
                    ObjectAnimator anim = ObjectAnimator.ofInt(mainBottomSheet, "scrollY", 0);
                    anim.setDuration(350);
                    anim.start();
                    behavior.setState(3);
                } else if (behavior.getState() == 3) {
                    behavior.setState(5);
                }
            }
        });


        nombreLugar = mainBottomSheet.findViewById(R.id.nombreLugar);
        direccion = mainBottomSheet.findViewById(R.id.direccion);
        descripcion = mainBottomSheet.findViewById(R.id.descripcion);


        // The screen opens with the sheet in state 5.
        behavior.setState(5);

        // The address is not localized and is set only here. The name and description come from
        // cargarIdiomas.
        direccion.setText(Util.lugarActual.getDireccion());


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fab toggles only between states 5 and 3. In state 4 or any other state a tap
                // is ignored.
                if (behavior.getState() == 5) {
                    behavior.setState(3);
                } else if (behavior.getState() == 3) {
                    behavior.setState(5);
                }
            }
        });

        // Must run after nombreLugar, descripcion and mergedAppBarLayoutBehavior are assigned
        // above, because it writes to all three.
        cargarIdiomas();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleChanger wraps the base context so that resources such as R.string.borrar_ruta
        // resolve in the language the app has chosen.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow acts as back, and super is still called afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called when the sheet is built and again each time it reaches state 3, which reloads the
     * description HTML each time.
     */
    private void cargarIdiomas(){

        if(Util.idioma.equals("en")){
            nombreLugar.setText(Util.lugarActual.getNombre_En());
            cargarWebViewDescripcion(descripcion,Util.lugarActual.getDescripcion_En());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.lugarActual.getNombre_En());
        }
        else if(Util.idioma.equals("ro")){
            nombreLugar.setText(Util.lugarActual.getNombre_Ro());
            cargarWebViewDescripcion(descripcion,Util.lugarActual.getDescripcion_Ro());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.lugarActual.getNombre_Ro());
        }
        else if(Util.idioma.equals("ca")){
            nombreLugar.setText(Util.lugarActual.getNombre_Va());
            cargarWebViewDescripcion(descripcion,Util.lugarActual.getDescripcion_Va());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.lugarActual.getNombre_Va());
        }
        else if(Util.idioma.equals("fr")){
            nombreLugar.setText(Util.lugarActual.getNombre_Fr());
            cargarWebViewDescripcion(descripcion,Util.lugarActual.getDescripcion_Fr());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.lugarActual.getNombre_Fr());
        }
        else{
            nombreLugar.setText(Util.lugarActual.getNombre());
            cargarWebViewDescripcion(descripcion,Util.lugarActual.getDescripcion());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.lugarActual.getNombre());

        }
    }

    private void cargarWebViewDescripcion(final WebView view, String descripcionL){
        // The settings and client are applied again on every call, since cargarIdiomas runs each
        // time state 3 is reached.
        view.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = view.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                return true;
            }
        });
        view.setVerticalScrollBarEnabled(true);
        // The description is loaded as an HTML string with UTF-8 encoding and a null base URL.
        view.loadDataWithBaseURL(null, descripcionL, "text/html", "utf-8", null);

        view.requestFocus();
    }
}
