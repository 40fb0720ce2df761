/*
 * Robolectric tests that drive MainActivity and DetalleLugarActivity against the server
 * replacement started by PruebaBase. They check the category and place lists, the detail screen,
 * and how the static fields of Util (lugarActual, lugaresRuta, posicionActual, idUsuarioActual)
 * carry state between the two screens and across lifecycle changes. abrir writes the town, Wikiloc
 * address and user to preferences before MainActivity is built, because the screen reads them
 * during setup. Server answers arrive off the main thread, so every check that depends on them
 * goes through esperar, which idles the main looper until the condition holds or ten seconds pass.
 */
package com.brirovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.DetalleLugarActivity;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Adaptadores.AdaptadorMenuLugares;
import com.brirovan.Adaptadores.AdaptadorMenuPrincipal;
import com.brirovan.Comun.Comentario;
import com.brirovan.Comun.Util;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Each test starts with a fresh server and with Util reset by PruebaBase, so statics set here do
 * not leak into the next test.
 */
public class LugaresTest extends PruebaBase {


    /** Town 41 opens on the categories in English; Museums lists place 101 with Ana's like and no route; the place opens its detail; back shows the categories again. */
    @Test
    public void lugaresPorCategoria() {
        MainActivity a = abrir(41, "").get();
        RecyclerView rv = lista(a);
        // The category menu is filled from the server asynchronously, so the test waits for all
        // five rows to be laid out before indexing them with getChildAt.
        esperar(() -> rv.getChildCount() == 5);
        assertEquals("Museums", texto(rv.getChildAt(0), R.id.tituloMenu));
        assertEquals("Curiosities", texto(rv.getChildAt(4), R.id.tituloMenu));
        assertEquals(View.GONE, vista(a).findViewById(R.id.btnRutasPoblacion).getVisibility());
        // The click swaps the adapter inside the same RecyclerView. The wait therefore checks the
        // adapter type as well as the count, because a count alone could match rows still showing
        // from the old list.
        rv.getChildAt(0).performClick();
        esperar(() -> rv.getAdapter() instanceof AdaptadorMenuLugares && rv.getChildCount() == 1);
        View fila = rv.getChildAt(0);
        assertEquals("Archaeological Museum", texto(fila, R.id.nombreLugar));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.like).getVisibility());
        assertEquals(View.GONE, fila.findViewById(R.id.ruta).getVisibility());
        // getNextStartedActivity returns recorded starts in order, so clearing them here makes the
        // next read return only the start caused by this row click.
        shadowOf(a).clearNextStartedActivities();
        fila.performClick();
        assertEquals(DetalleLugarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The row click stores the chosen place in Util.lugarActual, which is where
        // DetalleLugarActivity reads it from, as detalleLugar shows by building the detail with no
        // intent.
        assertEquals(101, Util.lugarActual.getIdLugar());
        // Back on the places list returns to the category adapter in the same view instead of
        // leaving the screen, as the wait on the next line checks.
        a.onBackPressed();
        esperar(() -> rv.getAdapter() instanceof AdaptadorMenuPrincipal && rv.getChildCount() == 5);
        assertEquals("Beaches", texto(rv.getChildAt(2), R.id.tituloMenu));
    }

    /** A town with urlWikiloc (42) shows the routes button on the places tab, which opens that address. */
    @Test
    public void botonRutasWikiloc() {
        String url = "https://rutas-wikiloc.example/rutas/elche";
        MainActivity a = abrir(42, url).get();
        // Town 42 opens on the first tab, tagged "1". The tab is switched only once the navigation
        // view and that fragment exist.
        esperar(() -> a.findViewById(R.id.navigation) != null && a.getSupportFragmentManager().findFragmentByTag("1") != null);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.listadoLugares);
        // Called only for its wait until fragment "2" and its view exist, so that vista on the
        // next line does not return null.
        lista(a);
        View boton = vista(a).findViewById(R.id.btnRutasPoblacion);
        assertEquals(View.VISIBLE, boton.getVisibility());
        shadowOf(a).clearNextStartedActivities();
        boton.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The routes button starts an ACTION_VIEW intent whose data is exactly the urlWikiloc
        // stored by abrir.
        assertEquals(url, i.getDataString());
    }

    /** Place 101's detail in English with its buttons and Maps directions; like and route change on the server and in Util; comments listed and added, a blank one not sent. */
    @Test
    public void detalleLugar() {
        // These statics are normally set by MainActivity. Since the detail is built on its own
        // here, the test sets them itself, and "en" selects the English texts.
        Util.idUsuarioActual = 7;
        Util.idioma = "en";
        // pedir runs the call synchronously, so lugarActual is set before the activity reads it
        // during setup.
        Util.lugarActual = pedir(api().obtenerMenuLugares(7, 7, 41)).get(0);
        DetalleLugarActivity d = Robolectric.buildActivity(DetalleLugarActivity.class).setup().get();
        assertEquals("Archaeological Museum", texto(d, R.id.nombreLugar));
        assertEquals("Plaza del Doctor Gómez Ulla, s/n", texto(d, R.id.direccion));
        // The description goes into a WebView through loadDataWithBaseURL, and the shadow records
        // the data of the last such call.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.descripcion)).getLastLoadDataWithBaseURL().data.startsWith("Pieces from prehistory"));
        for (int id : new int[]{R.id.telefono, R.id.web, R.id.btnPredefinida, R.id.btnPdf}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        shadowOf(d).clearNextStartedActivities();
        d.findViewById(R.id.maps).performClick();
        // The directions URI puts the place's latitude and longitude, separated by ", ", into the
        // daddr parameter.
        assertEquals("http://maps.google.com/maps?daddr=38.353, -0.479", shadowOf(d).getNextStartedActivity().getDataString());
        TextView like = d.findViewById(R.id.textoLike);
        // The place starts liked (getLike is 1, as marcasDeOtraCategoria checks). The first click
        // therefore removes the like, both in the label and on the server, and the second click
        // restores it.
        d.findViewById(R.id.btnLike).performClick();
        esperar(() -> like.getText().toString().equals("Me gusta"));
        assertEquals(0, pedir(api().obtenerMenuLugares(7, 7, 41)).get(0).getLike());
        d.findViewById(R.id.btnLike).performClick();
        esperar(() -> like.getText().toString().equals("Ya no me gusta"));
        assertEquals(1, pedir(api().obtenerMenuLugares(7, 7, 41)).get(0).getLike());
        TextView ruta = d.findViewById(R.id.textoRuta);
        d.findViewById(R.id.btnRuta).performClick();
        // Adding to the route is asynchronous. The label turns into borrar_ruta once the server
        // has accepted it.
        esperar(() -> ruta.getText().toString().equals(d.getString(R.string.borrar_ruta)));
        // The place appears as the second entry of user 7's route list on the server.
        assertEquals(101, pedir(api().obtenerRutas(7)).get(1).getIdLugar());
        // lugaresRuta starts empty in each test, so after the add it holds exactly the current
        // place.
        assertEquals(List.of(Util.lugarActual), Util.lugaresRuta);
        RecyclerView comentarios = d.findViewById(R.id.listadoComentarios);
        // Comments load from the server after setup, and one comment already exists for place 101.
        esperar(() -> comentarios.getChildCount() == 1);
        assertEquals("Muy recomendable", texto(comentarios.getChildAt(0), R.id.texto));
        // The blank text is sent first. The list and the server each gaining exactly one entry
        // shows that the blank comment was never posted.
        comentar(d, "   ");
        comentar(d, "Precioso");
        esperar(() -> comentarios.getChildCount() == 2);
        assertEquals("Precioso", texto(comentarios.getChildAt(1), R.id.texto));
        List<Comentario> guardados = pedir(api().obtenerComentariosLugar(101));
        assertEquals(2, guardados.size());
        // The new comment, second in the server's list, carries the name of the current user 7.
        assertEquals("Ana", guardados.get(1).getNombreUsuario());
    }

    /** Leaving the detail after taking place 103 out of the route, the places list shows the row without the route mark. */
    @Test
    public void volverMuestraMarcas() {
        // The controller is kept so that the test can pause, stop and resume MainActivity by hand
        // around the detail.
        ActivityController<MainActivity> c = abrir(41, "");
        RecyclerView rv = lista(c.get());
        esperar(() -> rv.getChildCount() == 5);
        // The third category (index 2, Beaches) holds one place that is in the route but not
        // liked.
        rv.getChildAt(2).performClick();
        esperar(() -> rv.getAdapter() instanceof AdaptadorMenuLugares && rv.getChildCount() == 1);
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.like).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.ruta).getVisibility());
        shadowOf(c.get()).clearNextStartedActivities();
        rv.getChildAt(0).performClick();
        // Pausing and stopping the main screen mimics it going to the background while the detail
        // is shown.
        c.pause().stop();
        // The detail is built from the intent the row click recorded, so it runs as the app would
        // launch it.
        ActivityController<DetalleLugarActivity> d =
                Robolectric.buildActivity(DetalleLugarActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
        // The place is already in the route, so the click removes it. The test waits for
        // Util.lugarActual to show the change, and then confirms the route list on the server is
        // empty.
        d.get().findViewById(R.id.btnRuta).performClick();
        esperar(() -> Util.lugarActual.getRuta() == 0);
        assertTrue(pedir(api().obtenerRutas(7)).isEmpty());
        d.pause().stop().destroy();
        // Restarting the main screen runs its resume path. The test expects that path to redraw
        // the row marks from the changed state, hiding the route icon.
        c.restart().start().resume();
        esperar(() -> rv.getChildAt(0).findViewById(R.id.ruta).getVisibility() == View.GONE);
    }

    /** A place opened from another category lends its like to no place of the category shown when the screen resumes. */
    @Test
    public void marcasDeOtraCategoria() {
        ActivityController<MainActivity> c = abrir(41, "");
        RecyclerView rv = lista(c.get());
        esperar(() -> rv.getChildCount() == 5);
        rv.getChildAt(0).performClick();
        esperar(() -> rv.getAdapter() instanceof AdaptadorMenuLugares && rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        // Place 101, opened from the Museums category, is liked, and it stays in Util.lugarActual
        // after going back.
        assertEquals(1, Util.lugarActual.getLike());
        c.get().onBackPressed();
        esperar(() -> rv.getAdapter() instanceof AdaptadorMenuPrincipal && rv.getChildCount() == 5);
        rv.getChildAt(1).performClick();
        esperar(() -> rv.getAdapter() instanceof AdaptadorMenuLugares && rv.getChildCount() == 1);
        // A pause and resume trigger the same refresh path as returning from the detail. The
        // idleFor then advances the looper clock by 100 ms so that delayed posts run before the
        // row is checked.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Co-cathedral of Saint Nicholas", texto(rv.getChildAt(0), R.id.nombreLugar));
        // The Beaches place is not the one in lugarActual, so the refresh must leave its like mark
        // hidden.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.like).getVisibility());
    }

    /** Rebuilt by the system, as on a rotation, the main screen makes its tabs again, each once, on the first tab. */
    @Test
    public void pantallaRecreada() {
        // The wait for tag "3" marks that the tabs have been made before one is selected.
        ActivityController<MainActivity> c = abrir(42, "");
        esperar(() -> c.get().getSupportFragmentManager().findFragmentByTag("3") != null);
        ((BottomNavigationView) c.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.listadoLugares);
        lista(c.get());
        // recreate destroys the activity and builds a new one from saved state, and the fragment
        // manager restores the existing fragments.
        c.recreate();
        esperar(() -> c.get().getSupportFragmentManager().findFragmentByTag("3") != null);
        // The rebuilt screen goes back to the first tab, not to the listadoLugares tab chosen
        // before.
        assertEquals(R.id.vistaGeneral, ((BottomNavigationView) c.get().findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("1").isVisible());
        // Three fragments means the restored tabs were reused. Had the activity added them again
        // on rebuild, the count would be higher.
        assertEquals(3, c.get().getSupportFragmentManager().getFragments().size());
    }

    /** Optional buttons hidden when the place lacks them; distance blank without a position, metres up to 1 km, km beyond. */
    @Test
    public void botonesYDistancia() {
        // The first place returned for these arguments has no phone, web, predefined button or
        // PDF, so all four views are hidden.
        Util.lugarActual = pedir(api().obtenerMenuLugares(9, 0, 41)).get(0);
        DetalleLugarActivity d = Robolectric.buildActivity(DetalleLugarActivity.class).setup().get();
        for (int id : new int[]{R.id.telefono, R.id.web, R.id.btnPredefinida, R.id.btnPdf}) {
            assertEquals(View.GONE, d.findViewById(id).getVisibility());
        }
        // PruebaBase resets posicionActual to null, and with no position the distance text is left
        // empty.
        assertEquals("", texto(d, R.id.distancia));
        Util.lugarActual = pedir(api().obtenerMenuLugares(7, 0, 41)).get(0);
        // One thousandth of a degree of latitude is about 111 m. A point that far north of 38.353,
        // -0.479 (the place's coordinates in detalleLugar) gives the "111.x metros" form, which is
        // under 1 km.
        Util.posicionActual = new LatLng(38.3540, -0.4790);
        // The actual text is passed as the failure message so that a mismatch shows what was
        // displayed.
        assertTrue(distancia(), distancia().matches("Distancia: 111\\.\\d+ metros"));
        // This point lies about 21 km from the place, which is beyond 1 km, so the text switches
        // to the Km form.
        Util.posicionActual = new LatLng(38.2669, -0.6984);
        assertTrue(distancia(), distancia().matches("Distancia: 21\\.\\d+ Km"));
    }

    /**
     * The preferences are committed synchronously, so MainActivity finds the town under key
     * "provincia", the urlWikiloc and user 7 when setup reads them.
     */
    private static ActivityController<MainActivity> abrir(int poblacion, String urlWikiloc) {
        preferencias().edit().putInt("provincia", poblacion).putString("urlWikiloc", urlWikiloc).putInt("idUsuario", 7).commit();
        Util.idUsuarioActual = 7;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The places fragment's view (the audio guide and video fragments reuse its list id). */
    private static View vista(MainActivity a) {
        // The lookup returns null until the fragment is added and has created its view, which is
        // why lista waits first.
        return a.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    private static RecyclerView lista(MainActivity a) {
        // The places fragment and its view can appear after setup returns, so the test waits for
        // both before looking up the list.
        esperar(() -> a.getSupportFragmentManager().findFragmentByTag("2") != null && vista(a) != null);
        return vista(a).findViewById(R.id.listadoMenus);
    }

    private static String texto(View padre, int id) {
        return ((TextView) padre.findViewById(id)).getText().toString();
    }

    private static String texto(DetalleLugarActivity d, int id) {
        // The detail's views are searched from its window's decor view so that the view-based
        // overload can be reused.
        return texto(d.getWindow().getDecorView(), id);
    }

    private static String distancia() {
        // A new detail is built on each call because the distance text is computed during setup
        // from the current Util.posicionActual and Util.lugarActual.
        return texto(Robolectric.buildActivity(DetalleLugarActivity.class).setup().get(), R.id.distancia);
    }

    /**
     * getLatestDialog returns the dialog just opened by the button. The text is typed into its
     * input field and sent with the positive action.
     */
    private static void comentar(DetalleLugarActivity d, String texto) {
        d.findViewById(R.id.nuevoComentario).performClick();
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialogo.getInputEditText().setText(texto);
        dialogo.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
