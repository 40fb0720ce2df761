/*
 * Runs the sign-up screen: it reads a name, email and password and, once none of them is empty,
 * shows a terms dialog. Only when the user accepts that dialog does it send a new user to the
 * server through Retrofit. On a successful reply it saves the returned user id and a locally
 * generated token in the "Preferences" SharedPreferences file and sets the relogin flag. It then
 * shows a data notice that cannot be dismissed any other way and opens SplashScreen. The base
 * context is wrapped with LocaleChanger, so resource strings and the country name sent to the
 * server follow the locale chosen in the app.
 */
package com.brirovan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.franmontiel.localechanger.LocaleChanger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.brirovan.Comun.UsuarioLogin;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;

import net.khirr.android.privacypolicy.PrivacyPolicyDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The registration request and everything after it depend on the terms dialog being accepted, so
 * the order is always: button tap, field check, dialog, request, local storage, notice, splash
 * screen.
 */
public class RegistroActivity extends AppCompatActivity {

    /**
     * Stays null until the first valid tap on the register button; both that handler and
     * hacerRegistro create it only when it is still null, so one instance serves repeated
     * attempts.
     */
    ApiInterface apiClient;

    /**
     * These view references are bound in onCreate after setContentView, so they are null before
     * that call and must not be used earlier.
     */
    TextView login;
    TextView politicaPrivacidad;
    CardView btnRegistro;
    EditText nombre;
    EditText email;
    EditText pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);
        // The layout must already be set here, because setSupportActionBar looks up the toolbar in
        // the inflated view tree.
        setSupportActionBar(findViewById(R.id.toolbar));

        login = findViewById(R.id.login);
        btnRegistro = findViewById(R.id.btnRegistro);
        politicaPrivacidad = findViewById(R.id.politicaPrivacidad);
        nombre = findViewById(R.id.nombre);
        email = findViewById(R.id.emailUsuario);
        pass = findViewById(R.id.pass);

        // Both strings hold HTML markup in the resources; Html.fromHtml turns it into styled text,
        // so the two labels look like links while plain click listeners do the work.
        login.setText(Html.fromHtml(getResources().getString(R.string.cuenta_registrar)));
        politicaPrivacidad.setText(Html.fromHtml(getResources().getString(R.string.terminos_registrar)));

        btnRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is compared with the empty string exactly, so a field holding only
                // spaces counts as filled and passes to the dialog.
                if (!nombre.getText().toString().equals("") &&
                        !email.getText().toString().equals("") &&
                        !pass.getText().toString().equals("")) {

                    // The client is prepared before the dialog opens, so acceptance can send the
                    // request straight away; hacerRegistro repeats the same null check in case it
                    // runs without this path.
                    if (apiClient == null) {
                        apiClient = ApiClient.getClient().create(ApiInterface.class);
                    }

                    // No request is made here; registration runs only from the dialog's accept
                    // callback, so cancelling leaves the form as it is.
                    mostrarAvisoPoliticas();

                } else {
                    // Shown when at least one of the three fields is empty; nothing else happens
                    // and the dialog is not opened.
                    Toast.makeText(RegistroActivity.this, getString(R.string.rellenar_campos), Toast.LENGTH_LONG).show();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegistroActivity.this, LoginActivity.class);
                startActivity(i);
                // Finishing removes the sign-up screen from the back stack, so pressing back on
                // the login screen does not return here.
                finish();
            }
        });

        politicaPrivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistroActivity.this, TerminosActivity.class);
                // This activity is not finished, so going back from the terms screen returns to
                // the form with its fields intact.
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the user from the form, the device locale and a fresh token, sends it asynchronously,
     * and on success drives the storage and navigation steps. It is reached only from the terms
     * dialog's accept callback.
     */
    private void hacerRegistro() {

        if (apiClient == null) {
            apiClient = ApiClient.getClient().create(ApiInterface.class);
        }

        // The token is created on the device, sent inside the user object, and stored locally
        // after success, so server and app hold the same value without the server returning it.
        final String token = Util.generateRandomString();
        // This is the readable country name of the LocaleChanger locale, not an ISO code, and it
        // is empty when that locale has no country part.
        String country = LocaleChanger.getLocale().getDisplayCountry();
        // Fields are read at tap time, so the values sent are exactly what is on screen when the
        // dialog is accepted.
        final UsuarioLogin usuario = new UsuarioLogin(email.getText().toString(), pass.getText().toString(),
                token, 1, 0, nombre.getText().toString(), 0, country);

        // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main thread,
        // which is why they can show toasts and start activities directly.
        apiClient.registroNuevoUsuario(usuario).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any response outside the 2xx range falls into the else branch and is reported as
                // an email already in use, whatever the actual status.
                if (response.isSuccessful()) {
                    Toast.makeText(RegistroActivity.this, getString(R.string.registro_completo), Toast.LENGTH_LONG).show();
                    // The response body is parsed as the numeric user id; a body of "42" stores
                    // idUsuario 42 together with the token. Storage happens before the notice so
                    // the values exist before SplashScreen starts.
                    almacenarRegistro(Integer.parseInt(response.body()), token);
                    // Sets relogin to 1 in the same preferences file that holds the id and token.
                    almacenarPreferencias(1);
                    // The intent is built now but started only when the notice's button is
                    // pressed, so the user always sees the notice first.
                    Intent intent = new Intent(RegistroActivity.this, SplashScreen.class);
                    intent.putExtra("id", 1);
                    mostrarAvisoDatos(intent);
                } else {
                    // The form stays filled, so the user can change the email and tap register
                    // again, which shows the terms dialog once more.
                    Toast.makeText(RegistroActivity.this, getString(R.string.email_existente), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The exception text itself is shown; there is no retry, and the fields keep their
                // contents for another attempt.
                Toast.makeText(RegistroActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the terms dialog with two link targets and a fixed list of paragraphs. Accepting
     * calls hacerRegistro and cancelling does nothing, so this is the only gate between the form
     * check and the network request.
     */
    private void mostrarAvisoPoliticas() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(
                this, "https://empresa-ejemplo.example/condiciones-de-uso-app/", "https://empresa-ejemplo.example/politica-de-privacidad-app/");
        // Each addPoliceLine call adds one paragraph, and they appear in call order; the text is
        // fixed Spanish and does not change with the app locale, unlike the dialog title.
        dialog.addPoliceLine("TITULARIDAD. El presente documento tiene por objeto establecer las condiciones generales de uso" +
                " de la aplicación BRIROVAN (en adelante, la Aplicación), titularidad de Empresa Ejemplo S.L., con CIF nº: B00000000 " +
                "y domicilio a efectos de notificaciones en: C/ Ejemplo, 1, C.P. 00000 – Ciudad Ejemplo (Provincia)," +
                " constando dicha entidad inscrita en el Registro Mercantil de Provincia, Tomo 0, Folio 0, Hoja X-000000, inscripción" +
                " 1ª (en adelante, el Propietario).");

        dialog.addPoliceLine("MENORES DE EDAD. De conformidad con las disposiciones vigentes en materia de protección de datos " +
                "personales, y en aras a proteger la privacidad de los menores de edad, se informa de que el Usuario debe ser mayor " +
                "de catorce (14) años o disponer de autorización expresa de sus padres y/o tutores legales, para poder registrarse, " +
                "acceder y utilizar la presente Aplicación. A tal fin, el Propietario podrá ponerse en contacto con el Usuario en " +
                "cualquier momento para que acredite su identidad y la edad real que le habilitaría para el uso de la Aplicación, " +
                "o bien para que demuestre disponer de autorización de sus padres y/o tutores legales. Entre los documentos que el " +
                "Propietario podrá solicitar al Usuario para acreditar los puntos anteriormente señalados, se encontrarían una copia " +
                "de su DNI, así como otros documentos complementarios que sean necesarios para que el Propietario verifique la edad real " +
                "del Usuario. En caso de que el Propietario solicite la citada documentación al Usuario, y éste se niegue a aportarla, " +
                "el Propietario podrá dar de baja de la Aplicación al Usuario. 1 Empresa Ejemplo S.L.");

        dialog.addPoliceLine("DERECHOS DE PROPIEDAD INTELECTUAL. La Aplicación es una obra compuesta de diversos elementos " +
                "integrados e inseparables (texto, ilustraciones, fotografías, imágenes animadas, vídeos, programas de ordenador, etc.), " +
                "cuyos derechos de propiedad intelectual, en virtud de lo dispuesto por la normativa vigente en la materia, corresponden " +
                "al Propietario, salvo en lo referente a aquellos materiales obtenidos bajo licencia, autorización o consentimiento de " +
                "terceros. El Propietario y los terceros licenciantes, retendrán en todo momento los derechos de propiedad intelectual " +
                "sobre la Aplicación, así como sobre los diferentes elementos que la componen, considerados de forma individual, en " +
                "todas las copias que se realicen (cualquiera que sea el soporte al que se incorporen), concediendo sobre los mismos " +
                "únicamente el derecho de uso. Cualquier derecho que no sea expresamente cedido, se entenderá reservado en favor del " +
                "Propietario y los licenciantes de contenidos o elementos individuales. El Propietario dispone de los derechos " +
                "de propiedad intelectual y de explotación sobre el software empleado para el desarrollo y funcionamiento de la " +
                "Aplicación, y estará habilitado para descargar e instalar nuevas versiones del software de la Aplicación, " +
                "actualizaciones y mejoras, con el fin de perfeccionar las funcionalidades del servicio. El usuario no adquiere " +
                "derecho alguno o licencia por el servicio contratado, sobre el software necesario para la prestación del servicio, " +
                "ni tampoco sobre la información técnica de seguimiento del servicio, a excepción de los derechos y licencias necesarios " +
                "para la utilización y correcto funcionamiento de la Aplicación. Además de lo anterior, el Propietario es responsable " +
                "de la selección, diseño de la estructura y disposición de los contenidos de la Aplicación, así como quien ha tomado " +
                "la iniciativa y asumido el riesgo de efectuar las inversiones sustanciales orientadas a la obtención, digitalización y " +
                "presentación de la misma, correspondiéndole, por tanto, la protección que la Ley de Propiedad Intelectual (LPI) pueda " +
                "conceder sobre dicha disposición y estructuración de datos. El Propietario es también el único titular del diseño e " +
                "imagen gráfica de la Aplicación, reservándose las acciones que legalmente le correspondan contra las personas que " +
                "pudieran realizar imitaciones o usos desleales de la misma.");

        dialog.addPoliceLine("DERECHOS DEL USUARIO. Respecto a los posibles contenidos generados por el usuario, durante el " +
                "uso de la Aplicación, aquél será el único titular de los derechos de propiedad intelectual sobre dichos contenidos. " +
                "No obstante, cuando el Usuario comparta, difunda o publique contenidos en la Aplicación, está concediendo una licencia " +
                "no exclusiva, transferible y gratuita, para poder almacenar, reproducir, distribuir, modificar, mantener o comunicar " +
                "públicamente (difundir, publicar) el contenido generado por el Usuario. En el supuesto de que el Usuario, comparta o " +
                "publique contenidos en la Aplicación, que no haya creado o generado él mismo, será el único responsable de haber " +
                "obtenido previamente las correspondientes autorizaciones por parte de los legítimos autores de los citados contenidos. " +
                "2 Empresa Ejemplo S.L. En cualquier caso, el Propietario informa al Usuario de que, aunque el contenido pueda" +
                " ser eliminado de la interfaz de la Aplicación, éste puede conservarse en las copias de seguridad del Propietario " +
                "durante un cierto tiempo, para después ser suprimido de forma efectiva. Asimismo, cabe mencionar que el contenido " +
                "puede seguir siendo visible si se ha compartido con otros usuarios, y éstos han llegado a descargar o guardar dicho " +
                "contenido, excediendo estas actuaciones del ámbito o entorno de la Aplicación.");

        dialog.addPoliceLine("OBLIGACIONES DEL USUARIO. El Usuario se compromete a utilizar la presente Aplicación y todo su " +
                "contenido de conformidad con la ley, la moral, el orden público y las presentes condiciones de uso. Asimismo, " +
                "se compromete a hacer un uso adecuado de los servicios y/o contenidos de la aplicación. En particular, el Usuario, " +
                "se compromete a:\n\n" +
                "• No emplear la Aplicación para realizar actividades ilícitas o constitutivas de delito, que atenten contra los " +
                "derechos de terceros y/o que infrinjan la regulación sobre propiedad intelectual e industrial, o cualesquiera otras " +
                "normas del ordenamiento jurídico aplicable. • No transmitir, introducir, difundir y poner a disposición de terceros, " +
                "cualquier tipo de material e información (datos contenidos, mensajes, dibujos, archivos de sonido e imagen, fotografías, " +
                "software, etc.), a través de la Aplicación, que sean contrarios a la ley, la moral, el orden público y las presentes " +
                "condiciones de uso.\n\n" +
                "• No generar, compartir o subir contenidos a la Aplicación, si son ilegales, engañosos, o discriminatorios, " +
                "o si vulneran los derechos de otra persona.\n\n" +
                "• La publicación o transmisión de cualquier contenido que resulte violento, obsceno, abusivo, racial, xenófobo " +
                "o difamatorio.\n\n" +
                "• No introducir o subir virus o códigos maliciosos, o realizar actividades susceptibles de alterar " +
                "el correcto funcionamiento de la Aplicación.\n\n" +
                "• No recoger ni utilizar datos personales (incluida la imagen física) de otros usuarios sin su consentimiento " +
                "expreso o contraviniendo lo dispuesto en el Reglamento General de Protección de Datos. La infracción de cualquiera " +
                "de las normas contenidas en este apartado, facultará al Propietario, para dar de baja de la Aplicación al usuario " +
                "de manera inmediata, así como para eliminar contenidos generados por el usuario, que puedan atentar contra " +
                "los derechos de terceros, resultar inadecuados o ser contrarios al orden jurídico. 3 Empresa Ejemplo S.L.");

        dialog.addPoliceLine("LIMITACIÓN DE RESPONSABILIDAD. El Propietario no garantiza que, durante el uso de la Aplicación, " +
                "no puedan producirse fallos o errores que dificulten el uso del servicio, generen imperfecciones, problemas o " +
                "retrasos en el sistema. Siempre que el Propietario haya actuado con la diligencia oportuna y necesaria, no asumirá " +
                "responsabilidad alguna por: pérdidas no provocadas por infracción del Propietario, de lo dispuesto en las presentes " +
                "condiciones; pérdidas no previsibles de forma razonable por ninguna de las partes; contenidos difundidos o publicados " +
                "por otros usuarios, cuando vulneren derechos de terceros, o se trate de contenido ilegal, violento, ofensivo o inapropiado.");

        dialog.addPoliceLine("PROTECCIÓN DE DATOS DE CARÁCTER PERSONAL. De conformidad con el Reglamento (UE) 2016/679, " +
                "del Parlamento Europeo y del Consejo, de 27 de abril de 2016, relativo a la protección de las personas " +
                "físicas en lo que respecta al tratamiento de datos personales y a la libre circulación de estos datos " +
                "(Reglamento General de Protección de Datos – RGPD), toda información o datos de carácter personal " +
                "que el Usuario facilite a través de la utilización de la presente App, serán tratados de acuerdo a lo " +
                "establecido en nuestra Política de Privacidad.\n\n" +
                "Los datos recabados por la App a sus usuarios, serán recogidos para el adecuado funcionamiento de la " +
                "misma, con la finalidad de prestar un servicio personalizado a sus usuarios. Los datos serán cedidos a " +
                "los Ayuntamientos y demás organismos públicos que oferten la App en sus servicios de Turismo; así " +
                "como a empresas privadas de hostelería. Los datos se utilizarán con fines estadísticos, históricos, " +
                "científicos y turísticos; envío de comunicaciones informativas y comerciales, por parte de Empresa " +
                "Ejemplo S.L. y de las empresas del sector hostelero colaboradoras, que oferten la App, a los " +
                "destinatarios, previo consentimiento expreso de los usuarios.\n\n" +
                "Los datos recogidos son los siguientes:\n\n" +
                "– nombre y apellidos del usuario\n\n" +
                "– nacionalidad\n\n" +
                "– correo electrónico\n\n" +
                "– teléfono\n\n" +
                "– localización\n\n" +
                "De acuerdo con el RGPD, el usuario podrá ejercer los derechos de acceso, rectificación, cancelación, " +
                "limitación, oposición y portabilidad de manera gratuita mediante correo electrónico a: info@empresa-ejemplo.example");

        dialog.addPoliceLine("MODIFICACIONES. El Propietario se reserva el derecho a efectuar, sin previo aviso, las modificaciones " +
                "que considere oportunas para el correcto funcionamiento de la Aplicación, pudiendo cambiar, suprimir o añadir tanto " +
                "los contenidos y servicios que se prestan a través de la misma, como la forma en la que éstos aparecen presentados " +
                "o localizados. El Propietario intentará, en la medida de lo posible, mantener actualizada y libre de fallos " +
                "la información contenida en la presente Aplicación, si bien, en cualquier caso, el acceso y utilización " +
                "de la misma es responsabilidad exclusiva del Usuario.");

        dialog.addPoliceLine("ACCIONES LEGALES. En caso de incumplimiento por parte del Usuario, de los términos incluidos " +
                "en las presentes condiciones de uso, el Propietario estará habilitado para iniciar las acciones legales que, " +
                "conforme a la legislación vigente, puedan resultar oportunas, así como a solicitar las indemnizaciones pertinentes " +
                "por parte del Usuario. El Propietario perseguirá cualquier utilización indebida de la Aplicación o de sus contenidos así " +
                "como las infracciones de los derechos que le correspondan a él o a sus licenciantes, especialmente en lo relativo a " +
                "los derechos de propiedad intelectual e industrial.");


        // The button labels are literal Spanish strings, while the title on the next lines comes
        // from resources and follows the locale.
        dialog.setAcceptText("Aceptar");
        dialog.setCancelText("Cancelar");
        dialog.setTitle(getString(R.string.condiciones));
        // isFirstTime is ignored, so every acceptance starts a new registration request, even if
        // the dialog has already been accepted earlier in this activity.
        dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onAccept(boolean isFirstTime) {
                hacerRegistro();
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.show();
    }

    /**
     * Shows a notice after a successful registration and then opens the given intent and finishes
     * this activity. setCancelable(false) blocks the back key and outside taps, so the button is
     * the only way out.
     */
    private void mostrarAvisoDatos(Intent intent) {
        new MaterialStyledDialog.Builder(this)
                .setTitle(R.string.aviso_datos_title)
                .setDescription(R.string.aviso_datos)
                .setIcon(R.drawable.wifi)
                .withIconAnimation(false)
                .setCancelable(false)
                .setPositiveText(R.string.aceptar)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Starting the next screen and finishing here keeps the sign-up screen out
                        // of the back stack once the account exists.
                        startActivity(intent);
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Same action as the positive callback, so whichever callback fires, the
                        // user ends up in the given activity with this screen finished.
                        startActivity(intent);
                        finish();
                    }
                })
                .show();

    }

    private String obtenerToken() {
        SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        return prefs.getString("token", "");
    }

    private void comprobarPreferencia() {
        startActivity(new Intent(RegistroActivity.this, MainActivity.class));
        this.finish();
    }

    /**
     * Writes the relogin integer into the "Preferences" file; it is called with 1 right after a
     * successful registration.
     */
    private void almacenarPreferencias(int relogin) {
        SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("relogin", relogin);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // later reads in this process see the new value before the write finishes.
        editor.apply();
    }

    /**
     * Saves the server id and the token in the same preferences file. It also copies the id into
     * the static Util.idUsuarioActual, so code in the same process can read the current user
     * without opening the preferences.
     */
    private void almacenarRegistro(int id, String token) {
        SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("idUsuario", id);
        editor.putString("token", token);
        editor.apply();
        // The static copy lives only as long as the process; after a restart the id has to be read
        // back from the "idUsuario" key stored above.
        Util.idUsuarioActual = id;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate inflates any layout, makes getString,
        // the layouts and LocaleChanger.getLocale all use the locale chosen in the app.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }
}
