/*
 * Robolectric tests of the login screen for email, Facebook and Google sign-in, failed attempts
 * and a saved session. conCuenta taps a sign-in icon, accepts the terms dialog, checks the action
 * and request code of the started sign-in activity and sends back a result. sesion then checks the
 * data notice and the session in the preferences, and confirms the saved token against the
 * server's quick login. Accepting the notice opens SplashScreen with a login-type extra and
 * finishes the login screen.
 */
package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.LoginActivity;
import com.brirovan.Activities.RegistroActivity;
import com.brirovan.Activities.SplashScreen;
import com.brirovan.Comun.UsuarioLogin;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PruebaBase {


    /**
     * Toast text expected after a login the server rejects.
     */
    private static final String ERROR = "Ha habido un error al iniciar sesion, intentalo de nuevo";

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void entrar(LoginActivity a, String email, String pass) {
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.pass)).setText(pass);
        // Fields are filled before the click, which reads them.
        a.findViewById(R.id.btnLogin).performClick();
    }

    /** Taps the icon, accepts the terms and answers the sign-in screen it starts with this result. */
    private static void conCuenta(LoginActivity a, int icono, String accion, int codigo, int resultado, Intent datos) {
        a.findViewById(icono).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main thread by accepting the terms, so the sign-in activity
        // has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Request codes used below: 64206 for Facebook and 3 for Google.
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(accion, pedido.intent.getAction());
        assertEquals(codigo, pedido.requestCode);
        // Delivers the answer to the activity's result callback, which continues the sign-in.
        shadowOf(a).receiveResult(pedido.intent, resultado, datos);
    }

    /** Waits for the data notice, checks the session saved (the server holds its token) and accepts. */
    private static Intent sesion(LoginActivity a, int id, int tipo) {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog aviso = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.aviso_datos_title), aviso.getTitleView().getText().toString());
        // idUsuario holds the user and relogin the login type: 1 email, 2 Facebook, 3 Google in
        // these tests.
        assertEquals(id, preferencias().getInt("idUsuario", 0));
        assertEquals(tipo, preferencias().getInt("relogin", 0));
        UsuarioLogin u = new UsuarioLogin();
        u.setIdUsuario(id);
        u.setToken(preferencias().getString("token", ""));
        // The saved token is valid on the server only if quick login answers "1".
        assertEquals("1", pedir(api().inicioRapidoSesion(u)));
        aviso.getActionButton(DialogAction.POSITIVE).performClick();
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // The login screen finishes, so going back from the splash does not land on it.
        assertTrue(a.isFinishing());
        return splash;
    }

    /** The launcher opens the login screen, whose link opens the registration. */
    @Test
    public void inicio() {
        Application app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent resolves to LoginActivity.
        assertEquals(LoginActivity.class.getName(), lanzador.getComponent().getClassName());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, lanzador).setup().get();
        for (int id : new int[]{R.id.email, R.id.pass, R.id.btnLogin, R.id.loginFacebook, R.id.loginGoogle}) {
            assertTrue(a.findViewById(id).isShown());
        }
        TextView registro = a.findViewById(R.id.registro);
        // fromHtml drops the markup, so the plain text is compared with what the view shows.
        assertEquals(Html.fromHtml(a.getString(R.string.no_cuenta_login)).toString(), registro.getText().toString());
        registro.performClick();
        assertEquals(RegistroActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Email login saves the session and opens the splash with id 1 after the notice. */
    @Test
    public void loginEmail() {
        LoginActivity a = login();
        entrar(a, "ana@example.com", "1234");
        // User 7, type 1; the splash receives the login type in its "id" extra.
        assertEquals(1, sesion(a, 7, 1).getIntExtra("id", 0));
    }

    /** A new Facebook account is created on the server through the Graph profile. */
    @Test
    public void loginFacebook() {
        LoginActivity a = login();
        // The Facebook result carries first name, last name and email; this makes user 9 with type
        // 2.
        conCuenta(a, R.id.loginFacebook, "com.facebook.LOGIN", 64206, Activity.RESULT_OK, new Intent()
                .putExtra(AccessToken.EXTRA_FIRST_NAME, "Eva").putExtra(AccessToken.EXTRA_LAST_NAME, "Gil")
                .putExtra(AccessToken.EXTRA_EMAIL, "eva@example.com"));
        sesion(a, 9, 2);
    }

    /** Google sign-in logs in with login type 3. */
    @Test
    public void loginGoogle() {
        LoginActivity a = login();
        conCuenta(a, R.id.loginGoogle, "com.google.android.gms.auth.GOOGLE_SIGN_IN", 3, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "ana@example.com").putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Ana"));
        assertEquals(3, sesion(a, 7, 3).getIntExtra("id", 0));
    }

    /** Empty field (no request), wrong password and a failed Google sign-in save nothing. */
    @Test
    public void errores() {
        LoginActivity a = login();
        // An empty password gives the fill-in-the-fields toast and sends nothing to the server.
        entrar(a, "ana@example.com", "");
        assertEquals(a.getString(R.string.rellenar_campos), ShadowToast.getTextOfLatestToast());
        entrar(a, "ana@example.com", "mala");
        // Waits for the second toast, then 500 ms more, so the count of 2 proves no further toast
        // follows.
        esperar(() -> ShadowToast.shownToastCount() >= 2);
        long fin = System.currentTimeMillis() + 500;
        esperar(() -> System.currentTimeMillis() > fin);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        conCuenta(a, R.id.loginGoogle, "com.google.android.gms.auth.GOOGLE_SIGN_IN", 3, Activity.RESULT_CANCELED, null);
        // A cancelled Google result shows the code 12501 as the toast.
        assertEquals("12501", ShadowToast.getTextOfLatestToast());
        // None of the three failures writes any preference.
        assertTrue(preferencias().getAll().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    /** A saved session goes straight to the splash with the saved login type. */
    @Test
    public void sesionGuardada() {
        // A stored relogin and idUsuario skip the form; the splash gets type 2 from relogin.
        preferencias().edit().putInt("relogin", 2).putInt("idUsuario", 7).apply();
        LoginActivity a = login();
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals(2, splash.getIntExtra("id", 0));
        assertTrue(a.isFinishing());
    }
}
