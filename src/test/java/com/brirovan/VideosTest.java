/*
 * Robolectric tests of the videos and 360 tabs of MainActivity and of DetalleVideoActivity. abrir
 * saves province 41 and the start URL, waits for fragment "1" and clicks the tab given.
 * Robolectric records started activities without running them, so iniciada reads the application's
 * queue and detalleVideo builds the detail activity from the intent it finds there. In vista360
 * the test drives the tab's WebViewClient callbacks and WebView history by hand.
 */
package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovan.Activities.DetalleVideoActivity;
import com.brirovan.Activities.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideosTest extends PruebaBase {

    /**
     * Saved as urlPrincipal and expected as the 360 tab's first loaded URL.
     */
    private static final String INICIO = "https://turismo-alicante.example/";

    private MainActivity abrir(int pestana) {
        preferencias().edit().putInt("provincia", 41).putString("urlPrincipal", INICIO).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        main.findViewById(pestana).performClick();
        return main;
    }

    /** The next started activity with this action or class name. */
    private static Intent iniciada(String que) {
        // Takes intents off the queue one by one and drops the ones that don't match; it returns
        // null once the queue is empty, so a later call only sees later starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (que.equals(i.getAction()) || i.getComponent() != null && que.equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** A video's detail: video, texts in the app language, buttons, bottom sheet and full screen. */
    @Test
    public void detalleVideo() {
        MainActivity main = abrir(R.id.listadoVideos);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("5").getView().findViewById(R.id.listadoMenus);
        esperar(() -> rv.getChildCount() == 2);
        rv.getChildAt(0).performClick();
        // The intent the list click started is found and used to build the detail screen.
        DetalleVideoActivity d = Robolectric.buildActivity(DetalleVideoActivity.class,
                iniciada(DetalleVideoActivity.class.getName())).setup().get();
        String url = "https://videos.guiaturistica.example/castillo.mp4";
        assertEquals(url, shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("The castle", d.getSupportActionBar().getTitle());
        assertEquals("The castle", ((TextView) d.findViewById(R.id.nombreLugar)).getText().toString());
        assertEquals("Monte Benacantil", ((TextView) d.findViewById(R.id.direccion)).getText().toString());
        // The description reaches its WebView through loadDataWithBaseURL, so it is read from
        // there.
        assertEquals("The castle seen from the hill.",
                shadowOf((WebView) d.findViewById(R.id.descripcion)).getLastLoadDataWithBaseURL().data);
        for (int id : new int[]{R.id.telefono, R.id.web, R.id.btnPredefinida, R.id.btnPdf})
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());

        BottomSheetBehavior<View> hoja = BottomSheetBehavior.from(d.findViewById(R.id.bottom_sheet));
        FloatingActionButton fab = d.findViewById(R.id.botonBajar);
        // 5 is BottomSheetBehavior.STATE_HIDDEN and 3 is STATE_EXPANDED.
        assertEquals(5, hoja.getState());
        fab.performClick();
        esperar(() -> hoja.getState() == 3);
        // While the sheet is expanded the button shows bajar; once it is hidden again it shows
        // subir.
        assertEquals(R.mipmap.bajar, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        esperar(() -> hoja.getState() == 5);
        assertEquals(R.mipmap.subir, shadowOf(fab.getDrawable()).getCreatedFromResId());

        shadowOf(d).clickMenuItem(R.id.pantalla_completa);
        // Full screen opens the same video URL with an ACTION_VIEW intent.
        assertEquals(url, iniciada(Intent.ACTION_VIEW).getDataString());
    }

    /** The 360 tab loads the town's page, shows progress while loading, and steps back through its history. */
    @Test
    public void vista360() {
        MainActivity main = abrir(R.id.vistaGeneral);
        View atras = main.findViewById(R.id.btnAtras);
        View vista = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        WebView web = vista.findViewById(R.id.webView);
        View progreso = vista.findViewById(R.id.spin_kit);
        // The client the app set on the WebView; calling it by hand stands in for real page loads.
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        assertEquals(View.VISIBLE, atras.getVisibility());
        assertEquals(INICIO, shadowOf(web).getLastLoadedUrl());

        String[] paginas = {INICIO, INICIO + "playas", INICIO + "playas/postiguet"};
        // Expected alpha of the back button after each page: 0.54 on the first page, where there
        // is nothing to go back to, and 1 once there is history behind.
        float[] brillo = {0.54f, 1f, 1f};
        for (int i = 0; i < 3; i++) {
            // Pushes each page to the shadow's history so the WebView can go back through it.
            shadowOf(web).pushEntryToHistory(paginas[i]);
            cliente.onPageStarted(web, paginas[i], null);
            assertEquals(View.VISIBLE, progreso.getVisibility());
            cliente.onPageFinished(web, paginas[i]);
            assertEquals(View.GONE, progreso.getVisibility());
            assertEquals(brillo[i], atras.getAlpha(), 0);
        }
        // Back from the third page gives the second, which still has a page behind it, so alpha
        // stays 1.
        atras.performClick();
        assertEquals(paginas[1], web.getUrl());
        assertEquals(1f, atras.getAlpha(), 0);
        atras.performClick();
        assertEquals(INICIO, web.getUrl());
        assertEquals(0.54f, atras.getAlpha(), 0);
        // On the first page a further back click leaves the URL unchanged.
        atras.performClick();
        assertEquals(INICIO, web.getUrl());
    }
}
