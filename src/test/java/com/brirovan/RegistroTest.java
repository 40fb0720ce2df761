/*
 * Robolectric tests of RegistroActivity against the server replacement. A registration fills the
 * three fields, clicks register and accepts the terms AlertDialog. The server then creates the
 * user, the session goes into preferences, and a notice dialog leads to SplashScreen. Other tests
 * cover field validation, a duplicate email, and the two links to other screens. siguiente reads
 * and consumes the activity start the shadow recorded last.
 */
package com.brirovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirovan.Activities.LoginActivity;
import com.brirovan.Activities.RegistroActivity;
import com.brirovan.Activities.SplashScreen;
import com.brirovan.Activities.TerminosActivity;
import com.brirovan.Comun.UsuarioLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistroTest extends PruebaBase {


    private static RegistroActivity registro() {
        return Robolectric.buildActivity(RegistroActivity.class).setup().get();
    }

    private static void registrar(RegistroActivity a, String nombre, String email, String pass) {
        ((EditText) a.findViewById(R.id.nombre)).setText(nombre);
        ((EditText) a.findViewById(R.id.emailUsuario)).setText(email);
        ((EditText) a.findViewById(R.id.pass)).setText(pass);
        a.findViewById(R.id.btnRegistro).performClick();
    }

    private static void aceptarTerminos() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, which starts the server request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String siguiente(RegistroActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** A new user is created on the server, the session saved and the splash opened after the notice. */
    @Test
    public void registroNuevo() {
        RegistroActivity a = registro();
        registrar(a, "Eva", "eva@example.com", "clave");
        aceptarTerminos();
        // The notice dialog appears only after the server answers, so the toast and preferences
        // are checked once it shows.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(a.getString(R.string.registro_completo), ShadowToast.getTextOfLatestToast());
        // The server gives the new user id 9, and the session flag "relogin" is stored as 1.
        assertEquals(9, preferencias().getInt("idUsuario", 0));
        assertEquals(1, preferencias().getInt("relogin", 0));
        UsuarioLogin sesion = new UsuarioLogin();
        sesion.setIdUsuario(9);
        sesion.setToken(preferencias().getString("token", ""));
        // The token saved in preferences is sent back through inicioRapidoSesion, and the test
        // expects "-2" for it.
        assertEquals("-2", pedir(api().inicioRapidoSesion(sesion)));
        // Logging in with the new email and password returns "9", which shows the account was
        // stored with that password.
        assertEquals("9", pedir(api().iniciarSesion(new UsuarioLogin("eva@example.com", "clave", "x", 1, 0, "", 0, ""))));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Only the notice's positive button starts SplashScreen and finishes registration.
        assertEquals(SplashScreen.class.getName(), siguiente(a));
        assertTrue(a.isFinishing());
    }

    /** An empty field shows rellenar_campos with no dialog; a used email shows email_existente, nothing saved. */
    @Test
    public void errores() {
        RegistroActivity a = registro();
        // An empty email is rejected before the terms dialog is shown, so no dialog exists
        // afterwards.
        registrar(a, "Ana", "", "1234");
        assertEquals(a.getString(R.string.rellenar_campos), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        registrar(a, "Ana", "ana@example.com", "1234");
        aceptarTerminos();
        // The duplicate email is reported only after the server answers, so the test waits for
        // that toast.
        esperar(() -> a.getString(R.string.email_existente).equals(ShadowToast.getTextOfLatestToast()));
        // A failed registration writes nothing, leaving preferences empty.
        assertTrue(preferencias().getAll().isEmpty());
    }

    /** The privacy link opens TerminosActivity; the login link opens LoginActivity. */
    @Test
    public void enlaces() {
        RegistroActivity a = registro();
        a.findViewById(R.id.politicaPrivacidad).performClick();
        assertEquals(TerminosActivity.class.getName(), siguiente(a));
        a.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), siguiente(a));
        // After the login link, the registration screen is finishing.
        assertTrue(a.isFinishing());
    }
}
