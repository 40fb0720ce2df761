/*
 * Robolectric tests of the settings screen. principal saves province 41, starts MainActivity,
 * waits for the category list in fragment "2" and opens settings from the menu. ajustes then
 * builds AjustesActivity from the intent that click queued. A language pick is checked through
 * LocaleChanger, through a restart at LoginActivity with only FLAG_ACTIVITY_CLEAR_TOP, and through
 * the category title and Util.idioma that follow.
 */
package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.AjustesActivity;
import com.brirovan.Activities.CondicionesActivity;
import com.brirovan.Activities.LoginActivity;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Activities.TerminosActivity;
import com.brirovan.Comun.Util;
import com.franmontiel.localechanger.LocaleChanger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class AjustesTest extends PruebaBase {

    /** The next started activity with this action or class name. */
    private static Intent iniciada(String que) {
        // Takes intents off the application's started-activity queue and drops each one that does
        // not match, so later searches never see them. It returns null once the queue is empty.
        // Because && binds tighter than ||, the null check guards only the class-name test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (que.equals(i.getAction()) || i.getComponent() != null && que.equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** MainActivity on town 41: opens the settings from its menu and returns the name of its first category. */
    private static String principal() {
        // commit writes the value synchronously, so it is in place before MainActivity is created.
        preferencias().edit().putInt("provincia", 41).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> main.getSupportFragmentManager().findFragmentByTag("2") != null);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.listadoMenus);
        esperar(() -> rv.getChildCount() > 0);
        // Queues the AjustesActivity launch; ajustes() reads it later, so principal or another
        // settings launch must come first.
        shadowOf(main).clickMenuItem(R.id.ajustes);
        return ((TextView) rv.getChildAt(0).findViewById(R.id.tituloMenu)).getText().toString();
    }

    private static AjustesActivity ajustes() {
        // The activity is built from the intent MainActivity started, so it receives that intent's
        // extras and action.
        return Robolectric.buildActivity(AjustesActivity.class, iniciada(AjustesActivity.class.getName())).setup().get();
    }

    private static MaterialDialog dialogoIdioma(AjustesActivity a) {
        a.findViewById(R.id.idioma).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the language dialog and accepts. */
    private static void elegir(MaterialDialog d, int posicion) {
        RecyclerView rv = d.getRecyclerView();
        // The dialog's list gets no layout pass in the test, so it is measured and laid out by
        // hand to create the child rows getChildAt reads.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(posicion).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Settings rows open their screens; a language restarts at login and server names follow it. */
    @Test
    public void ajustesEIdioma() {
        assertEquals("Museums", principal());
        AjustesActivity a = ajustes();
        a.findViewById(R.id.condiciones).performClick();
        WebView web = Robolectric.buildActivity(CondicionesActivity.class, iniciada(CondicionesActivity.class.getName()))
                .setup().get().findViewById(R.id.webView);
        assertEquals("https://app-legal.example/condiciones-de-uso-app/", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.privacidad).performClick();
        assertEquals(TerminosActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ayuda).performClick();
        assertEquals("https://app-help.example/ayuda/", iniciada(Intent.ACTION_VIEW).getDataString());

        // Position 1 sets the locale to en_US and sends the app back to login.
        elegir(dialogoIdioma(a), 1);
        assertEquals(new Locale("en", "US"), LocaleChanger.getLocale());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, iniciada(LoginActivity.class.getName()).getFlags());
        assertEquals("Museums", principal());
        assertEquals("en", Util.idioma);

        // Position 3 gives French, and the first category title the server returns switches to
        // Musées.
        elegir(dialogoIdioma(ajustes()), 3);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, iniciada(LoginActivity.class.getName()).getFlags());
        assertEquals("Musées", principal());
        assertEquals("fr", Util.idioma);
    }

    /** Rule: the language dialog preselects the current language (es 0, en 1, ro 2, fr 3, ca 4, other 0) and each position gives its locale. */
    @Test
    public void posicionesDelIdioma() {
        principal();
        AjustesActivity a = ajustes();
        // Listed in dialog order, so index i is both the locale set and the row expected to be
        // preselected.
        String[] locales = {"es_ES", "en_US", "ro_RO", "fr_FR", "ca_ES"};
        for (int i = 0; i < 5; i++) {
            LocaleChanger.setLocale(new Locale(locales[i].substring(0, 2), locales[i].substring(3)));
            MaterialDialog d = dialogoIdioma(a);
            assertEquals(i, d.getSelectedIndex());
            // Picks the mirror row 4 - i to check the position-to-locale mapping. Example: at i =
            // 1 en_US preselects row 1, then row 3 yields fr_FR.
            elegir(d, 4 - i);
            assertEquals(locales[4 - i], LocaleChanger.getLocale().toString());
        }
        // A language outside the five preselects row 0.
        LocaleChanger.setLocale(Locale.GERMANY);
        assertEquals(0, dialogoIdioma(a).getSelectedIndex());
    }
}
