/*
 * Shows one place taken from Util.videoActual: a WebView plays its video URL, and a bottom sheet
 * holds its name, address and HTML description in the language given by Util.idioma. The phone,
 * website, predefined route and PDF buttons appear only when the matching field is non-empty, and
 * each launches an external app by intent. The maps icon starts navigation to the place's
 * coordinates. onCreate finds the fab and button views before cargarBottomSheet, mostrarBotones
 * and click run, since those attach listeners to them. Util.videoActual is read at every step, so
 * it must be set before this screen starts.
 */
package com.brirovan.Activities;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirovan.Comun.NestedWebview;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.mahc.custombottomsheetbehavior.BottomSheetBehaviorGoogleMapsLike;
import com.mahc.custombottomsheetbehavior.MergedAppBarLayout;
import com.mahc.custombottomsheetbehavior.MergedAppBarLayoutBehavior;

public class DetalleVideoActivity extends AppCompatActivity {

    /**
     * Player for the place's video URL, set up in cargarWebView.
     */
    WebView myWebView;

    MergedAppBarLayout mergedAppBarLayout;
    /**
     * Assigned in cargarBottomSheet. cargarIdiomas uses it to set the toolbar title, so it must
     * exist before the first cargarIdiomas call.
     */
    MergedAppBarLayoutBehavior mergedAppBarLayoutBehavior;

    TextView nombreLugar, direccion,distancia,textoLike,textoRuta;
    NestedWebview descripcion;
    FloatingActionButton fab;
    CardView publicarComentario,like,ruta,btnPredefinido,btnPDF;
    ImageView maps,telefono,web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_video);
        // Runs right after setContentView, so the video starts loading while the rest of the
        // screen is set up.
        cargarWebView();

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if(ab!=null){
            ab.setDisplayHomeAsUpEnabled(true);

            // Picks the title the same way as cargarIdiomas: "ca" uses the _Va name, and any code
            // other than en, ro, ca or fr uses the default name.
            if(Util.idioma.equals("en")){
                ab.setTitle(Util.videoActual.getNombre_En());
            }
            else if(Util.idioma.equals("ro")){
                ab.setTitle(Util.videoActual.getNombre_Ro());
            }
            else if(Util.idioma.equals("ca")){
                ab.setTitle(Util.videoActual.getNombre_Va());
            }
            else if(Util.idioma.equals("fr")){
                ab.setTitle(Util.videoActual.getNombre_Fr());
            }
            else{
                ab.setTitle(Util.videoActual.getNombre());
            }

        }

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

        // cargarBottomSheet sets listeners on fab, so fab must be found first, as it is above.
        cargarBottomSheet();
        mostrarBotones();
        click();

        // This is an empty string when no current position is known; see obtenerDistancia.
        distancia.setText(obtenerDistancia());

    }

    /**
     * Changes the labels when the route or like flag is already 1. It reveals each optional button
     * only when its field holds text, and wires that button's click at the same time.
     */
    private void mostrarBotones() {

        if (Util.videoActual.getRuta() == 1) {
            textoRuta.setText(getString(R.string.borrar_ruta));
        }

        if (Util.videoActual.getLike() == 1) {
            textoLike.setText("Ya no me gusta");
        }

        if (Util.videoActual.getTelefono() != null && !(Util.videoActual.getTelefono().equals(""))) {
            telefono.setVisibility(View.VISIBLE);
            telefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Llamada
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Util.videoActual.getTelefono(), null));
                    startActivity(intent);
                }
            });

        }
        if (Util.videoActual.getWeb() != null && !(Util.videoActual.getWeb().equals(""))) {
            web.setVisibility(View.VISIBLE);

            final String[] url = {Util.videoActual.getWeb()};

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

        if (Util.videoActual.getRutaPredefinida() != null && !(Util.videoActual.getRutaPredefinida().isEmpty())) {
            btnPredefinido.setVisibility(View.VISIBLE);

            final String[] rutaPredefinida = {Util.videoActual.getRutaPredefinida()};

            btnPredefinido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!rutaPredefinida[0].startsWith("http://") && !rutaPredefinida[0].startsWith("https://")){
                        rutaPredefinida[0] = "http://" + rutaPredefinida[0];
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rutaPredefinida[0]));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Targets the maps app directly. resolveActivity returns null when that app is
                    // not installed, and then the click does nothing instead of throwing.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });


        }

        if (Util.videoActual.getPdf() != null && !(Util.videoActual.getPdf().isEmpty())) {
           btnPDF.setVisibility(View.VISIBLE);

            final String[] pdf = {Util.videoActual.getPdf()};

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

    private void click() {

        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="+ Util.videoActual.getLatitud() +", "+ Util.videoActual.getLongitud()));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DetalleVideoActivity.this, "Vaya, parece que no tienes instalado Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });




    }

    /**
     * Computes the straight-line distance in meters from Util.posicionActual to the place;
     * Location.distanceBetween writes it to result[0]. Over 1000 m it is shown in km to two
     * decimals: 1534.567 m gives 1.534567, round(153.4567) is 153, so 1.53 Km. Otherwise it is
     * shown in meters: 850.456 gives round(85045.6) = 85046, so 850.46 metros. Exactly 1000 stays
     * in meters.
     */
    private String obtenerDistancia(){

        if(Util.posicionActual!=null){

            float[] result = new float[3];
            Location.distanceBetween(Util.posicionActual.latitude,Util.posicionActual.longitude,Util.videoActual.getLatitud(),Util.videoActual.getLongitud(),result);

            float distanciaf=result[0];

            if(distanciaf>1000){
                distanciaf=distanciaf/1000;
                double redondeada=Math.round(distanciaf*100.0)/100.0;
                return "Distancia: "+redondeada+" Km";
            }
            else{
                double redondeada=Math.round(distanciaf*100.0)/100.0;
                return "Distancia: "+redondeada+" metros";
            }
        }

        return "";
    }

    private void cargarBottomSheet() {

        CoordinatorLayout layout = findViewById(R.id.coordinatorlayout);
        final NestedScrollView mainBottomSheet = layout.findViewById(R.id.bottom_sheet);
        final BottomSheetBehaviorGoogleMapsLike behavior = BottomSheetBehaviorGoogleMapsLike.from(mainBottomSheet);

        // set callback for changes
        behavior.addBottomSheetCallback(new BottomSheetBehaviorGoogleMapsLike.BottomSheetCallback() {
            @Override
            public void onStateChanged(View v, int newState) {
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

        // Handles a navigation tap on the merged app bar. From 4 it scrolls the sheet content to
        // the top and moves to 3; from 3 it moves to 5; other states are ignored.
        mergedAppBarLayoutBehavior.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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


        // The sheet starts in state 5, which matches the first fab tap moving it from 5 to 3.
        behavior.setState(5);

        direccion.setText(Util.videoActual.getDireccion());


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fab toggles only between 5 and 3; a tap in any other state does nothing.
                if (behavior.getState() == 5) {
                    behavior.setState(3);
                } else if (behavior.getState() == 3) {
                    behavior.setState(5);
                }
            }
        });

        // Fills the name, description and toolbar title once at startup; the state-3 callback
        // repeats this.
        cargarIdiomas();
    }

    private void cargarWebView() {
        myWebView = findViewById(R.id.webView);

        myWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        myWebView.setWebViewClient(new WebViewClient());

        // Turns JavaScript on, and overview mode with a wide viewport scales the page to fit the
        // view width.
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);


        myWebView.loadUrl(Util.videoActual.getUrlVideo());

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }


    /**
     * Inflates menu_lugar, whose pantalla_completa item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lugar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            // The up arrow acts as back; both branches still fall through to super.
            onBackPressed();
        } else if (id == R.id.pantalla_completa) {
            //Iniciar video en navegador
            String url = Util.videoActual.getUrlVideo();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Chooses the localized name and description from Util.idioma: en, ro and fr use their own
     * fields, ca uses the _Va fields, and anything else uses the default ones. Each branch updates
     * the name, the description view and the collapsed toolbar title together, so all three show
     * the same language.
     */
    private void cargarIdiomas(){

        if(Util.idioma.equals("en")){
            nombreLugar.setText(Util.videoActual.getNombre_En());
            cargarWebViewDescripcion(descripcion,Util.videoActual.getDescripcion_En());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.videoActual.getNombre_En());
        }
        else if(Util.idioma.equals("ro")){
            nombreLugar.setText(Util.videoActual.getNombre_Ro());
            cargarWebViewDescripcion(descripcion,Util.videoActual.getDescripcion_Ro());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.videoActual.getNombre_Ro());
        }
        else if(Util.idioma.equals("ca")){
            nombreLugar.setText(Util.videoActual.getNombre_Va());
            cargarWebViewDescripcion(descripcion,Util.videoActual.getDescripcion_Va());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.videoActual.getNombre_Va());
        }
        else if(Util.idioma.equals("fr")){
            nombreLugar.setText(Util.videoActual.getNombre_Fr());
            cargarWebViewDescripcion(descripcion,Util.videoActual.getDescripcion_Fr());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.videoActual.getNombre_Fr());
        }
        else{
            nombreLugar.setText(Util.videoActual.getNombre());
            cargarWebViewDescripcion(descripcion,Util.videoActual.getDescripcion());
            mergedAppBarLayoutBehavior.setToolbarTitle(Util.videoActual.getNombre());

        }
    }

    /**
     * Renders an HTML string with no base URL. Tapped links are sent to an external app by
     * ACTION_VIEW, and returning true stops this WebView from loading them itself.
     */
    private void cargarWebViewDescripcion(final WebView view, String descripcionL){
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
        view.loadDataWithBaseURL(null, descripcionL, "text/html", "utf-8", null);

        view.requestFocus();
    }
}
