/*
 * Robolectric tests of MainActivity's start-up: which tabs a town gets, choosing a town through
 * chained dialogs, detecting a town from a location fix, and the Dexter permission flow with the
 * location-settings request. iniciar writes the town to preferences and builds the screen, and
 * ultima reads the next activity start recorded by the application's shadow. lista searches a
 * dialog's view tree depth-first for its ListView, and ubicar feeds a GPS fix through the shadow
 * LocationManager. comprobarReinicio checks how a town change ends: the new town is in
 * preferences, MainActivity has been started again, and the current screen is finishing.
 */
package com.brirovan;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Comun.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


public class MainTest extends PruebaBase {

    /** Saves the town (0: none) and user 7, starts the main screen and waits for its bottom navigation. */
    static MainActivity iniciar(int poblacion, String nombre) {
        // The user id is set even when no town is given, so the screen always sees user 7.
        Util.idUsuarioActual = 7;
        // With town 0 nothing is written, and the screen starts without a town and shows the
        // country picker.
        if (poblacion > 0) {
            preferencias().edit().putInt("idUsuario", 7).putInt("provincia", poblacion).putString("nombreProvincia", nombre)
                    .putString("urlPrincipal", "https://turismo.example/").putString("urlWikiloc", "").commit();
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only a screen with a town makes the tabs. The wait for the fragment tagged "3" marks
        // that they exist.
        if (poblacion > 0) esperar(() -> a.getSupportFragmentManager().findFragmentByTag("3") != null);
        return a;
    }

    /** The activity started last. */
    static Intent ultima() {
        // The application shadow records starts from any activity, including DexterActivity, and
        // reading one consumes it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ListView lista(View v) {
        if (v instanceof ListView) return (ListView) v;
        // The loop condition fails immediately for a view that is not a ViewGroup, so such a leaf
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = lista(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static void ubicar(MainActivity a, double latitud, double longitud) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        l.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the simulated fix to the listeners the screen has
        // registered.
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(l);
    }

    private static void comprobarReinicio(MainActivity a, int poblacion, String nombre) {
        // The key "provincia" holds the town number, not a province.
        assertEquals(poblacion, preferencias().getInt("provincia", 0));
        assertEquals(nombre, preferencias().getString("nombreProvincia", null));
        // ultima consumes this start, so a later call sees only starts made after it.
        assertEquals(MainActivity.class.getName(), ultima().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Town name, audio guides but no videos for town 42; town 41 opens on the places; no town: country picker. */
    @Test
    public void pantallaPrincipal() {
        MainActivity a = iniciar(42, "Elche");
        assertEquals("Elche", ((TextView) a.findViewById(R.id.textoFiltrar)).getText().toString());
        Menu nav = ((BottomNavigationView) a.findViewById(R.id.navigation)).getMenu();
        for (int id : new int[]{R.id.vistaGeneral, R.id.listadoLugares, R.id.mapaLugares, R.id.listadoAudioguias}) {
            assertNotNull(nav.findItem(id));
        }
        // Town 42 has no videos, so that tab is absent from the menu, while town 41 has one.
        assertNull(nav.findItem(R.id.listadoVideos));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("1").isVisible());

        MainActivity b = iniciar(41, "Alicante");
        BottomNavigationView nav41 = b.findViewById(R.id.navigation);
        // Unlike town 42, town 41 starts with the places tab selected and its fragment "2" shown.
        assertEquals(R.id.listadoLugares, nav41.getSelectedItemId());
        assertNotNull(nav41.getMenu().findItem(R.id.listadoVideos));
        assertTrue(b.getSupportFragmentManager().findFragmentByTag("2").isVisible());

        // Clearing preferences makes the next start have no town, since iniciar(0, null) writes
        // nothing.
        preferencias().edit().clear().commit();
        iniciar(0, null);
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        ListView paises = lista(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("España", paises.getItemAtPosition(0));
        assertEquals("România", paises.getItemAtPosition(1));
    }

    /** With the server unreachable, the main screen still builds its tabs. */
    @Test
    public void sinServidor() {
        // The server is stopped before the screen starts, so every request fails, and the first
        // tab must still be shown.
        servidor.parar();
        MainActivity a = iniciar(42, "Elche");
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    /** Filter button, then country, province and town dialogs: the town is saved and the main screen restarted. */
    @Test
    public void elegirPoblacion() {
        MainActivity a = iniciar(41, "Alicante");
        a.findViewById(R.id.btn_filtro).performClick();
        Dialog dialogo = null;
        for (String opcion : new String[]{"España", "Alicante", "Elche"}) {
            // Copied into a local that is not reassigned, so the lambda can compare against the
            // previous dialog while dialogo changes.
            Dialog anterior = dialogo;
            // Each pick opens the next dialog only after a server answer, so the test waits until
            // the latest dialog is a new one.
            esperar(() -> ShadowDialog.getLatestDialog() != anterior);
            dialogo = ShadowDialog.getLatestDialog();
            ListView l = lista(dialogo.getWindow().getDecorView());
            int i = 0;
            while (i < l.getCount() && !opcion.equals(l.getItemAtPosition(i))) i++;
            if (i == l.getCount()) fail(opcion);
            shadowOf(l).performItemClick(i);
        }
        // The restart happens after the town's data arrives, so the test waits for finishing
        // before checking preferences.
        esperar(a::isFinishing);
        assertEquals("https://turismo-elche.example/", preferencias().getString("urlPrincipal", null));
        assertEquals("https://rutas-wikiloc.example/rutas/elche", preferencias().getString("urlWikiloc", null));
        comprobarReinicio(a, 42, "Elche");
    }

    /** A first fix in another town: "Población detectada", "Cargar población" switches to it. */
    @Test
    public void poblacionPorUbicacion() {
        // Both permissions are granted up front so that Dexter does not start its own activity, as
        // it does in permisoYAjustesDeUbicacion.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity a = iniciar(42, "Elche");
        // This fix lies in town 41. Because it differs from the stored town 42, the screen offers
        // to switch.
        ubicar(a, 38.3460, -0.48);
        esperar(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Población detectada", d.getTitleView().getText().toString());
        assertEquals("Parece que te encuentras en Alicante", d.getContentView().getText().toString());
        // The positive button ("Cargar población") saves town 41 and restarts the screen.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        comprobarReinicio(a, 41, "Alicante");
    }

    /** A fix inside the current town asks nothing. */
    @Test
    public void ubicacionEnLaPoblacionActual() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity a = iniciar(42, "Elche");
        ubicar(a, 38.2669, -0.6984);
        // A fixed 1.5 s wait during which esperar keeps idling the looper, so a late dialog would
        // have time to show before the absence is asserted.
        long fin = System.currentTimeMillis() + 1500;
        esperar(() -> System.currentTimeMillis() > fin);
        // posicionActual being set proves the fix arrived, and it was then matched to the current
        // town without any dialog.
        assertNotNull(Util.posicionActual);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    /** Dexter asks for fine location; once granted, location off starts its settings, location on starts nothing. */
    @Test
    public void permisoYAjustesDeUbicacion() {
        MainActivity a = iniciar(42, "Elche");
        LocationManager lm = a.getSystemService(LocationManager.class);
        // Both providers are switched off before the permission result, so the check that runs
        // after the grant sees location as off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With no permission granted, Dexter starts DexterActivity instead of calling back at
        // once.
        Intent intent = ultima();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        // Building the DexterActivity from the recorded intent makes it issue the permission
        // request that the shadow captures.
        ActivityController<DexterActivity> controlador = Robolectric.buildActivity(DexterActivity.class, intent).setup();
        DexterActivity dexter = controlador.get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(dexter).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, pedido.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests itself, so the grant result is delivered
        // to DexterActivity by hand.
        dexter.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The settings request is made with startActivityForResult on MainActivity, and peek reads
        // it without consuming it.
        esperar(() -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(shadowOf(a).peekNextStartedActivityForResult().intent.getAction()));

        // The Dexter activity is destroyed and recorded starts are cleared, so the second check
        // sees only what the new screen starts.
        controlador.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity b = iniciar(42, "Elche");
        shadowOf(Looper.getMainLooper()).idle();
        // With the permission already granted, the new screen requests no settings activity once
        // the looper is idle.
        assertNull(shadowOf(b).getNextStartedActivityForResult());
    }
}
