/*
 * Robolectric tests of SplashScreen's session check. A session is saved in preferences as
 * idUsuario, token and relogin, and the splash's answer is checked: a valid session opens
 * MainActivity after the timer, a rejected one clears the preferences and opens LoginActivity, and
 * "-2" shows a validation dialog. entrar logs in through the API to get a session the server
 * accepts, splash launches the screen with id 1, and vuelveAlLogin checks the rejected outcome.
 */
package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.LoginActivity;
import com.brirovan.Activities.MainActivity;
import com.brirovan.Activities.SplashScreen;
import com.brirovan.Comun.UsuarioLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class SesionTest extends PruebaBase {


    /** Logs in on the server and saves the session as LoginActivity does. */
    private static void entrar(String email, String pass) {
        // nanoTime makes each login's token different from the tokens of earlier logins.
        String token = "t" + System.nanoTime();
        // The login answer is the user id as text; parseInt throws if it is not a number.
        String id = pedir(api().iniciarSesion(new UsuarioLogin(email, pass, token, 1, 0, "", 0, "")));
        preferencias().edit().putInt("idUsuario", Integer.parseInt(id)).putString("token", token).putInt("relogin", 1).commit();
    }

    private static SplashScreen splash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("id", 1);
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    private static void vuelveAlLogin(SplashScreen s) {
        // Waits until the splash has finished itself.
        esperar(s::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Every default preference must be gone, not just the session keys.
        assertTrue(preferencias().getAll().isEmpty());
    }

    /** A valid session opens MainActivity only once the 1.5 s timer has run. */
    @Test
    public void sesionValida() throws Exception {
        entrar("ana@example.com", "1234");
        SplashScreen s = splash();
        // The private field terminado is read by reflection to know when the server's answer has
        // been handled.
        Field respondido = SplashScreen.class.getDeclaredField("terminado");
        respondido.setAccessible(true);
        esperar(() -> {
            try {
                return (Boolean) respondido.get(s);
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the access error fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // The answer is already handled, but no activity may start before the timer.
        assertNull(shadowOf(s).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong token ("-1"), an HTTP error or no server clears the session and returns to login. */
    @Test
    public void sesionRechazada() {
        // User 7 with token "otro" is the wrong-token case ("-1").
        preferencias().edit().putInt("idUsuario", 7).putString("token", "otro").putInt("relogin", 1).commit();
        vuelveAlLogin(splash());
        entrar("ana@example.com", "1234");
        // Points the API at a path under the server that does not exist, which gives the
        // HTTP-error case; entrar runs before this, so its login still reaches the real path.
        System.setProperty("brirovan.api.url", servidor.getBaseUrl() + "nada/");
        vuelveAlLogin(splash());
        preferencias().edit().putInt("idUsuario", 7).putString("token", "tokenAna7").putInt("relogin", 1).commit();
        // Stopping the server gives the no-server case, using a session the server would otherwise
        // accept.
        servidor.parar();
        vuelveAlLogin(splash());
    }

    /** Launched with id -1, a rejected session goes to login only; the timer starts nothing once the screen is gone. */
    @Test
    public void rechazoConTemporizador() {
        preferencias().edit().putInt("idUsuario", 7).putString("token", "otro").putInt("relogin", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("id", -1);
        ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class, intent).setup();
        vuelveAlLogin(c.get());
        // Destroys the screen before the 1.5 s timer fires.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // vuelveAlLogin already took the LoginActivity intent, so null here means the timer
        // started nothing more.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    /** "-2" asks for validation; Comprobar asks the server again, Volver atras clears and goes to login. */
    @Test
    public void validacionPendiente() {
        // This account's session answers "-2".
        entrar("luis@example.com", "abcd");
        SplashScreen s = splash();
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog aviso = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Validación necesaria", aviso.getTitleView().getText().toString());
        aviso.getActionButton(DialogAction.POSITIVE).performClick();
        // Comprobar asks the server again, and the answer is still "-2", so a second dialog is
        // shown.
        esperar(() -> ShadowDialog.getShownDialogs().size() == 2);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        vuelveAlLogin(s);
    }
}
