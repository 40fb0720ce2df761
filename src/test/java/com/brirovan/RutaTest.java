/*
 * Robolectric tests of the route button on the places tab of MainActivity: the Maps directions
 * intent built from user 7's saved route, the order of its stops against Util.posicionActual, and
 * clearing the route. abrir saves province and user before building the activity, then waits until
 * the route has loaded. verRuta opens the route dialog and returns the intent that its positive
 * action starts. Both tests set the static Util.posicionActual themselves before they read the URL
 * that depends on it.
 */
package com.brirovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Comun.Like;
import com.brirovan.Comun.Util;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RutaTest extends PruebaBase {


    /**
     * The stops follow this prefix as "lat, lng" pairs joined by "+to:", as the expected URLs in
     * rutaOrdenadaPorDistancia show.
     */
    private static final String MAPS = "http://maps.google.com/maps?daddr=";

    /** Ana's route shows the button on the places tab; "ver ruta" opens Maps directions; "borrar ruta" empties it on the server, toasts and hides the button. */
    @Test
    public void verYBorrarRuta() {
        MainActivity a = abrir();
        View boton = a.findViewById(R.id.verRuta);
        assertEquals(View.VISIBLE, boton.getVisibility());
        Util.posicionActual = new LatLng(38.3452, -0.4810);
        Intent maps = verRuta(a);
        assertEquals(MAPS + "38.3468, -0.4752", maps.getDataString());
        // The intent names the Maps activity explicitly; abrir registers that component with the
        // package manager.
        assertEquals(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), maps.getComponent());
        boton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        esperar(() -> "Todos los lugares han sido borrados de tu ruta".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pedir(api().obtenerRutas(7)).isEmpty());
        // Advances the main looper one second so that queued or delayed work runs before the
        // button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, boton.getVisibility());
    }

    /** Without a position the route keeps its order; with one, the places come nearest first (104, 103, 101). */
    @Test
    public void rutaOrdenadaPorDistancia() {
        // Adds places 101 and 104 to the route on the server before the activity loads it, which
        // gives three stops.
        pedir(api().nuevaRuta(new Like(7, 101)));
        pedir(api().nuevaRuta(new Like(7, 104)));
        MainActivity a = abrir();
        // With no position set, the stops keep their stored order: 103, then 101, then 104.
        assertEquals(MAPS + "38.3468, -0.4752+to:38.353, -0.479+to:38.341, -0.48", verRuta(a).getDataString());
        Util.posicionActual = new LatLng(38.3400, -0.4800);
        // From (38.3400, -0.4800), 104 at (38.341, -0.48) is about 0.001 degrees away, 103 about
        // 0.008 and 101 about 0.013, so the order becomes 104, 103, 101.
        assertEquals(MAPS + "38.341, -0.48+to:38.3468, -0.4752+to:38.353, -0.479", verRuta(a).getDataString());
    }

    /** Town 41 and Ana saved; waits for her route and the places tab. */
    private static MainActivity abrir() {
        preferencias().edit().putInt("provincia", 41).putInt("idUsuario", 7).commit();
        Util.idUsuarioActual = 7;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the route places are in Util.lugaresRuta and the fragment tagged "2" exists.
        esperar(() -> !Util.lugaresRuta.isEmpty() && a.getSupportFragmentManager().findFragmentByTag("2") != null);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        return a;
    }

    /** Route button, then "ver ruta": the Maps intent started. */
    private static Intent verRuta(MainActivity a) {
        a.findViewById(R.id.verRuta).performClick();
        // Drops any earlier started activities so that the next one read is the one this click
        // starts.
        shadowOf(a).clearNextStartedActivities();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return shadowOf(a).getNextStartedActivity();
    }
}
