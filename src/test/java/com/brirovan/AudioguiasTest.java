/*
 * Tests the audio guide list for province 41. abrir stores the user in Util.idUsuarioActual before
 * MainActivity is built and opens the list, which lista reads from fragment "4". A guide shows the
 * paid badge when the server's purchases for that user and province include its id. Tapping an
 * unbought guide only records Util.idAudioguia; the purchase is stored when onProductPurchased
 * runs.
 */
package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovan.Activities.FullscreenAudioguiaActivity;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Comun.CompraAudioguia;
import com.brirovan.Comun.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AudioguiasTest extends PruebaBase {

    private MainActivity abrir(int usuario) {
        preferencias().edit().putInt("provincia", 41).commit();
        // Set before the activity is built, so the badges reflect this user's purchases.
        Util.idUsuarioActual = usuario;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button lives in fragment "1", so it is clicked only once that fragment exists.
        esperar(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        main.findViewById(R.id.listadoAudioguias).performClick();
        return main;
    }

    private static RecyclerView lista(MainActivity main) {
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.listadoMenus);
        // The wait ends only at exactly two rows, the number of guides this province has here.
        esperar(() -> rv.getChildCount() == 2);
        return rv;
    }

    /** Names of the rows that show the paid badge. */
    private static List<String> conInsignia(RecyclerView rv) {
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View fila = rv.getChildAt(i);
            if (fila.findViewById(R.id.comprado).getVisibility() == View.VISIBLE)
                nombres.add(((TextView) fila.findViewById(R.id.nombreLugar)).getText().toString());
        }
        return nombres;
    }

    private static List<Integer> compras(int usuario) {
        // Purchase ids in the order the server returns them, compared against ordered lists.
        return pedir(api().obtenerCompras(41, usuario)).stream().map(CompraAudioguia::getIdAudioguia).collect(Collectors.toList());
    }

    /** A bought guide plays; an unbought one starts a purchase; the purchase callback stores it. */
    @Test
    public void audioguias() {
        MainActivity main = abrir(7);
        RecyclerView rv = lista(main);
        assertEquals(List.of("Castle audio guide"), conInsignia(rv));
        // The bought guide stores its URL in Util.urlAudioguia; the loop skips other started
        // intents until it finds the fullscreen player.
        rv.getChildAt(0).performClick();
        assertEquals("https://audio.guiaturistica.example/castillo", Util.urlAudioguia);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!i.getComponent().getClassName().equals(FullscreenAudioguiaActivity.class.getName()))
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(FullscreenAudioguiaActivity.class, i).setup().get().findViewById(R.id.webView);
        assertEquals(Util.urlAudioguia, shadowOf(web).getLastLoadedUrl());

        rv.getChildAt(1).performClick();
        esperar(() -> true);
        // The tap records guide 302 but stores nothing, so user 7 still owns only 301 and one
        // badge.
        assertEquals(302, Util.idAudioguia);
        assertEquals(List.of(301), compras(7));
        assertEquals(List.of("Castle audio guide"), conInsignia(rv));

        // "audioguia_2" is Util.obtenerProductId(2). A success toast appears, then guide 302 is
        // stored for user 7.
        main.onProductPurchased("audioguia_2", null);
        esperar(() -> "Compra realizada correctamente".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(301, 302), compras(7));
        // Calls lista again so the badges are read from the list as it now stands.
        assertEquals(List.of("Castle audio guide", "Old town audio guide"), conInsignia(lista(main)));
    }

    /** Rule: only guides whose id is among the user's purchases show the badge; none without purchases. */
    @Test
    public void comprasMarcanAudioguias() {
        assertEquals(List.of(), conInsignia(lista(abrir(8))));
        // A purchase stored straight through the API marks only guide 302 once the screen is
        // reopened.
        pedir(api().almacenarCompra(new CompraAudioguia(302, 8)));
        assertEquals(List.of("Old town audio guide"), conInsignia(lista(abrir(8))));
    }
}
