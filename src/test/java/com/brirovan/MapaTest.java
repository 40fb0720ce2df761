package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brirovan.Activities.DetalleLugarActivity;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Comun.Util;
import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapaTest extends PruebaBase {

    /** Starts the main screen on Elche (town 42, province 3), opens the map tab and waits for n markers. */
    private static MainActivity mapa(int n) {
        return abrirMapa(MainTest.iniciar(42, "Elche"), n);
    }

    /** Opens the map tab and waits for n markers. */
    private static MainActivity abrirMapa(MainActivity a, int n) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.mapaLugares);
        esperar(() -> etiquetas(a).size() == n);
        return a;
    }

    /** The map's marker labels, "name — address". */
    private static List<TextView> etiquetas(MainActivity a) {
        ViewGroup vista = (ViewGroup) ((ViewGroup) a.getSupportFragmentManager().findFragmentByTag("3").getView()).getChildAt(0);
        List<TextView> etiquetas = new ArrayList<>();
        for (int i = 0; i < vista.getChildCount(); i++) etiquetas.add((TextView) vista.getChildAt(i));
        return etiquetas;
    }

    private static TextView etiqueta(MainActivity a, String texto) {
        for (TextView t : etiquetas(a)) if (t.getText().toString().equals(texto)) return t;
        throw new AssertionError(texto);
    }

    private static void mostrarMarcadores(MainActivity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mostrarMarcadores, 0);
    }

    private static void abrir(MainActivity a, String texto, int idLugar) {
        etiqueta(a, texto).performClick();
        assertEquals(idLugar, Util.lugarActual.getIdLugar());
        assertEquals(DetalleLugarActivity.class.getName(), MainTest.ultima().getComponent().getClassName());
    }

    /** The map shows the province's places; the menu switches to the town's and saves it; a marker opens its place. */
    @Test
    public void mapa() {
        MainActivity a = mapa(7);
        abrir(a, "Museum of Archaeology and History — Diagonal del Palau, 3", 202);
        mostrarMarcadores(a);
        esperar(() -> etiquetas(a).size() == 2);
        assertEquals("Basilica of Saint Mary — Plaza de Santa María, 1", etiquetas(a).get(0).getText().toString());
        assertFalse(preferencias().getBoolean("marcadores", true));
        abrir(a, "Museum of Archaeology and History — Diagonal del Palau, 3", 202);
    }

    /** With the town's places saved, switching the menu on before the map is opened shows the province's places. */
    @Test
    public void marcadoresDeLaProvincia() {
        preferencias().edit().putBoolean("marcadores", false).commit();
        MainActivity a = MainTest.iniciar(42, "Elche");
        mostrarMarcadores(a);
        assertTrue(preferencias().getBoolean("marcadores", false));
        esperar(() -> etiquetas(a).size() == 7);
        abrirMapa(a, 7);
        abrir(a, "Archaeological Museum — Plaza del Doctor Gómez Ulla, s/n", 101);
    }

    /** A town with no places opens an empty map. */
    @Test
    public void poblacionSinLugares() {
        MainActivity a = abrirMapa(MainTest.iniciar(44, "Gandia"), 0);
        long fin = System.currentTimeMillis() + 1000;
        esperar(() -> System.currentTimeMillis() > fin);
        assertTrue(etiquetas(a).isEmpty());
    }

    /** Rules: the marker icon per category with the generic one as default; marker names in the app language. */
    @Test
    public void iconosYNombres() {
        LocaleChanger.setLocale(new Locale("ca"));
        MainActivity a = mapa(7);
        Bitmap museo = Util.resizeMapIcons(R.drawable.icono_museo, 70, 95, a);
        Bitmap turistico = Util.resizeMapIcons(R.drawable.icono_turistico, 70, 95, a);
        Bitmap icono7 = icono(etiqueta(a, "Museu Arqueològic — Plaza del Doctor Gómez Ulla, s/n"));
        Bitmap icono99 = icono(etiqueta(a, "Casa de les Bruixes — Avenida de Alfonso el Sabio, 30"));
        assertTrue(icono7.sameAs(museo));
        assertTrue(icono99.sameAs(turistico));
        assertFalse(icono99.sameAs(museo));
    }

    private static Bitmap icono(TextView etiqueta) {
        return ((BitmapDrawable) etiqueta.getCompoundDrawables()[0]).getBitmap();
    }
}
