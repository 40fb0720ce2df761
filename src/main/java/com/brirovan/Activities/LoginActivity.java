/*
 * Lets a user sign in with email and password, Facebook or Google, and on success sends them on to
 * SplashScreen. onCreate first checks for a stored login type and jumps straight to the splash
 * screen if one exists, then registers the Facebook callback and builds the Google client before
 * wiring up the buttons. Every path ends in hacerLogin, which posts the login to the REST API and,
 * when it gets back a non-empty user id, saves that id, a new random token and the login type in
 * the "Preferences" shared preferences. Social logins first require accepting a terms dialog, and
 * onActivityResult sends returning results to the Google or Facebook handling.
 */
package com.brirovan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.franmontiel.localechanger.LocaleChanger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brirovan.Comun.UsuarioLogin;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;

import java.util.Arrays;

import net.khirr.android.privacypolicy.PrivacyPolicyDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the Google client's connection-failure listener, because cargarGoogle passes this
 * activity to enableAutoManage.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{

    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to tell
     * Google results apart from Facebook ones.
     */
    private int RC_SIGN_IN = 3;
    /**
     * Built once in cargarGoogle and read by signIn; auto-managed, so it connects and disconnects
     * with this activity's lifecycle.
     */
    GoogleApiClient mGoogleApiClient;
    CardView btnLogin;
    EditText emailTxt, passTxt;
    TextView registro;
    ImageView loginFacebook, loginGoogle;
    /**
     * Filled from the Facebook profile and joined to nombre to form the display name sent to the
     * server.
     */
    String apellidos;
    /**
     * Created in cargarFacebook; onActivityResult forwards non-Google results to it so the
     * Facebook SDK can deliver them to the registered callback.
     */
    CallbackManager callbackManager;
    AccessToken accessToken;

    /**
     * Shared scratch values: the Facebook and Google handlers write them, then pass them to
     * hacerLogin.
     */
    String nombre, email;
    /**
     * Retrofit service, created lazily on the first hacerLogin call and reused after that.
     */
    ApiInterface apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists, so a saved session can leave without building the screen.
        // finish() only schedules the end of the activity, so the setup below still runs in that
        // case.
        comprobarPreferencia();
        // The Facebook callback must be registered before any Facebook login starts, otherwise the
        // login result would have nowhere to go.
        cargarFacebook();
        cargarGoogle();
        setContentView(R.layout.activity_login);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        btnLogin = findViewById(R.id.btnLogin);
        loginFacebook = findViewById(R.id.loginFacebook);
        loginGoogle = findViewById(R.id.loginGoogle);
        registro = findViewById(R.id.registro);
        emailTxt = findViewById(R.id.email);
        passTxt = findViewById(R.id.pass);


        // The string resource holds HTML markup, so it is parsed before display instead of being
        // shown as raw text.
        registro.setText(Html.fromHtml(getResources().getString(R.string.no_cuenta_login)));


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. The text is not trimmed, so a value made only of
                // spaces passes this check.
                if(!emailTxt.getText().toString().equals("") && !passTxt.getText().toString().equals("")){
                    // Login type 1 marks email and password; no display name is sent, and a new
                    // random token is generated for this session.
                    hacerLogin(1, "", emailTxt.getText().toString(), passTxt.getText().toString(), Util.generateRandomString());
                }else{
                    Toast.makeText(LoginActivity.this, R.string.rellenar_campos, Toast.LENGTH_LONG).show();
                }
            }
        });

        loginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument 2 selects Facebook in mostrarAvisoPoliticas: any value other than 3
                // takes the Facebook branch after the user accepts.
                mostrarAvisoPoliticas(2);
            }
        });

        loginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument 3 makes mostrarAvisoPoliticas start Google sign-in once the terms are
                // accepted.
                mostrarAvisoPoliticas(3);
            }
        });

        registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegistroActivity.class);
                startActivity(intent);
                // Closing the login screen means the back button from registration does not return
                // here.
                finish();
            }
        });
    }


    /**
     * Last step of a successful login: shows a modal notice about data use and only then opens the
     * prepared SplashScreen intent and closes this screen. Because the dialog cannot be cancelled,
     * the user has to press a button to continue.
     */
    private void mostrarAvisoDatos(final Intent intent){

        new MaterialStyledDialog.Builder(this)
                .setTitle(R.string.aviso_datos_title)
                .setDescription(R.string.aviso_datos)
                .setIcon(R.drawable.wifi)
                .withIconAnimation(false)
                .setCancelable(false)
                .setPositiveText(R.string.aceptar)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(intent);
                        finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startActivity(intent);
                finish();
            }
        })
                .show();
    }

    /**
     * Shows the terms-of-use dialog that comes before any social login. Accepting starts Google
     * sign-in when tipoLogin is 3 and Facebook login for any other value; cancelling does nothing,
     * so the user stays on the login screen.
     */
    private void mostrarAvisoPoliticas(final int tipoLogin){

        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this,"https://app-legal.example/condiciones-de-uso-app/", "https://app-legal.example/politica-de-privacidad-app/");

        // Each addPoliceLine call adds one section of the terms text, shown in the order the calls
        // are made.
        dialog.addPoliceLine("TITULARIDAD. El presente documento tiene por objeto establecer las condiciones generales de uso de la aplicación BRIROVAN (en adelante, la Aplicación), titularidad de Empresa Ejemplo S.L., con CIF nº: B00000000 y domicilio a efectos de notificaciones en: C/ Ejemplo, 1, C.P. 00000 – Ciudad Ejemplo (Provincia Ejemplo), constando dicha entidad inscrita en el Registro Mercantil de Provincia Ejemplo, Tomo 0, Folio 0, Hoja X-000000, inscripción 1ª (en adelante, el Propietario).");
        dialog.addPoliceLine("MENORES DE EDAD. De conformidad con las disposiciones vigentes en materia de protección de datos personales, y en aras a proteger la privacidad de los menores de edad, se informa de que el Usuario debe ser mayor de catorce (14) años o disponer de autorización expresa de sus padres y/o tutores legales, para poder registrarse, acceder y utilizar la presente Aplicación. A tal fin, el Propietario podrá ponerse en contacto con el Usuario en cualquier momento para que acredite su identidad y la edad real que le habilitaría para el uso de la Aplicación, o bien para que demuestre disponer de autorización de sus padres y/o tutores legales. Entre los documentos que el Propietario podrá solicitar al Usuario para acreditar los puntos anteriormente señalados, se encontrarían una copia de su DNI, así como otros documentos complementarios que sean necesarios para que el Propietario verifique la edad real del Usuario. En caso de que el Propietario solicite la citada documentación al Usuario, y éste se niegue a aportarla, el Propietario podrá dar de baja de la Aplicación al Usuario. 1 Empresa Ejemplo S.L.");
        dialog.addPoliceLine("DERECHOS DE PROPIEDAD INTELECTUAL. La Aplicación es una obra compuesta de diversos elementos integrados e inseparables (texto, ilustraciones, fotografías, imágenes animadas, vídeos, programas de ordenador, etc.), cuyos derechos de propiedad intelectual, en virtud de lo dispuesto por la normativa vigente en la materia, corresponden al Propietario, salvo en lo referente a aquellos materiales obtenidos bajo licencia, autorización o consentimiento de terceros. El Propietario y los terceros licenciantes, retendrán en todo momento los derechos de propiedad intelectual sobre la Aplicación, así como sobre los diferentes elementos que la componen, considerados de forma individual, en todas las copias que se realicen (cualquiera que sea el soporte al que se incorporen), concediendo sobre los mismos únicamente el derecho de uso. Cualquier derecho que no sea expresamente cedido, se entenderá reservado en favor del Propietario y los licenciantes de contenidos o elementos individuales. El Propietario dispone de los derechos de propiedad intelectual y de explotación sobre el software empleado para el desarrollo y funcionamiento de la Aplicación, y estará habilitado para descargar e instalar nuevas versiones del software de la Aplicación, actualizaciones y mejoras, con el fin de perfeccionar las funcionalidades del servicio. El usuario no adquiere derecho alguno o licencia por el servicio contratado, sobre el software necesario para la prestación del servicio, ni tampoco sobre la información técnica de seguimiento del servicio, a excepción de los derechos y licencias necesarios para la utilización y correcto funcionamiento de la Aplicación. Además de lo anterior, el Propietario es responsable de la selección, diseño de la estructura y disposición de los contenidos de la Aplicación, así como quien ha tomado la iniciativa y asumido el riesgo de efectuar las inversiones sustanciales orientadas a la obtención, digitalización y presentación de la misma, correspondiéndole, por tanto, la protección que la Ley de Propiedad Intelectual (LPI) pueda conceder sobre dicha disposición y estructuración de datos. El Propietario es también el único titular del diseño e imagen gráfica de la Aplicación, reservándose las acciones que legalmente le correspondan contra las personas que pudieran realizar imitaciones o usos desleales de la misma.");
        dialog.addPoliceLine("DERECHOS DEL USUARIO. Respecto a los posibles contenidos generados por el usuario, durante el uso de la Aplicación, aquél será el único titular de los derechos de propiedad intelectual sobre dichos contenidos. No obstante, cuando el Usuario comparta, difunda o publique contenidos en la Aplicación, está concediendo una licencia no exclusiva, transferible y gratuita, para poder almacenar, reproducir, distribuir, modificar, mantener o comunicar públicamente (difundir, publicar) el contenido generado por el Usuario. En el supuesto de que el Usuario, comparta o publique contenidos en la Aplicación, que no haya creado o generado él mismo, será el único responsable de haber obtenido previamente las correspondientes autorizaciones por parte de los legítimos autores de los citados contenidos. 2 Empresa Ejemplo S.L. En cualquier caso, el Propietario informa al Usuario de que, aunque el contenido pueda ser eliminado de la interfaz de la Aplicación, éste puede conservarse en las copias de seguridad del Propietario durante un cierto tiempo, para después ser suprimido de forma efectiva. Asimismo, cabe mencionar que el contenido puede seguir siendo visible si se ha compartido con otros usuarios, y éstos han llegado a descargar o guardar dicho contenido, excediendo estas actuaciones del ámbito o entorno de la Aplicación.");
        dialog.addPoliceLine("OBLIGACIONES DEL USUARIO. El Usuario se compromete a utilizar la presente Aplicación y todo su contenido de conformidad con la ley, la moral, el orden público y las presentes condiciones de uso. Asimismo, se compromete a hacer un uso adecuado de los servicios y/o contenidos de la aplicación. En particular, el Usuario, se compromete a:\n" +
                "\n" +
                "• No emplear la Aplicación para realizar actividades ilícitas o constitutivas de delito, que atenten contra los derechos de terceros y/o que infrinjan la regulación sobre propiedad intelectual e industrial, o cualesquiera otras normas del ordenamiento jurídico aplicable. • No transmitir, introducir, difundir y poner a disposición de terceros, cualquier tipo de material e información (datos contenidos, mensajes, dibujos, archivos de sonido e imagen, fotografías, software, etc.), a través de la Aplicación, que sean contrarios a la ley, la moral, el orden público y las presentes condiciones de uso.\n" +
                "\n" +
                "• No generar, compartir o subir contenidos a la Aplicación, si son ilegales, engañosos, o discriminatorios, o si vulneran los derechos de otra persona.\n" +
                "\n" +
                "• La publicación o transmisión de cualquier contenido que resulte violento, obsceno, abusivo, racial, xenófobo o difamatorio.\n" +
                "\n" +
                "• No introducir o subir virus o códigos maliciosos, o realizar actividades susceptibles de alterar el correcto funcionamiento de la Aplicación.\n" +
                "\n" +
                "• No recoger ni utilizar datos personales (incluida la imagen física) de otros usuarios sin su consentimiento expreso o contraviniendo lo dispuesto en el Reglamento General de Protección de Datos. La infracción de cualquiera de las normas contenidas en este apartado, facultará al Propietario, para dar de baja de la Aplicación al usuario de manera inmediata, así como para eliminar contenidos generados por el usuario, que puedan atentar contra los derechos de terceros, resultar inadecuados o ser contrarios al orden jurídico. 3 Empresa Ejemplo S.L.");
        dialog.addPoliceLine("LIMITACIÓN DE RESPONSABILIDAD. El Propietario no garantiza que, durante el uso de la Aplicación, no puedan producirse fallos o errores que dificulten el uso del servicio, generen imperfecciones, problemas o retrasos en el sistema. Siempre que el Propietario haya actuado con la diligencia oportuna y necesaria, no asumirá responsabilidad alguna por: pérdidas no provocadas por infracción del Propietario, de lo dispuesto en las presentes condiciones; pérdidas no previsibles de forma razonable por ninguna de las partes; contenidos difundidos o publicados por otros usuarios, cuando vulneren derechos de terceros, o se trate de contenido ilegal, violento, ofensivo o inapropiado.");
        dialog.addPoliceLine("PROTECCIÓN DE DATOS DE CARÁCTER PERSONAL. De conformidad con el Reglamento (UE) 2016/679, del Parlamento Europeo y del Consejo, de 27 de abril de 2016, relativo a la protección de las personas físicas en lo que respecta al tratamiento de datos personales y a la libre circulación de estos datos (Reglamento General de Protección de Datos – RGPD), toda información o datos de carácter personal que el Usuario facilite a través de la utilización de la presente App, serán tratados de acuerdo a lo establecido en nuestra Política de Privacidad.\n" +
                "\n" +
                "Los datos recabados por la App a sus usuarios, serán recogidos para el adecuado funcionamiento de la misma, con la finalidad de prestar un servicio personalizado a sus usuarios. Los datos serán cedidos a los Ayuntamientos y demás organismos públicos que oferten la App en sus servicios de Turismo; así como a empresas privadas de hostelería. Los datos se utilizarán con fines estadísticos, históricos, científicos y turísticos; envío de comunicaciones informativas y comerciales, por parte de Empresa Ejemplo S.L. y de las empresas del sector hostelero colaboradoras, que oferten la App, a los destinatarios, previo consentimiento expreso de los usuarios.\n" +
                "\n" +
                "Los datos recogidos son los siguientes:\n" +
                "\n" +
                "– nombre y apellidos del usuario\n" +
                "\n" +
                "– nacionalidad\n" +
                "\n" +
                "– correo electrónico\n" +
                "\n" +
                "– teléfono\n" +
                "\n" +
                "– localización\n" +
                "\n" +
                "De acuerdo con el RGPD, el usuario podrá ejercer los derechos de acceso, rectificación, cancelación, limitación, oposición y portabilidad de manera gratuita mediante correo electrónico a: info@empresa.example");
        dialog.addPoliceLine("MODIFICACIONES. El Propietario se reserva el derecho a efectuar, sin previo aviso, las modificaciones que considere oportunas para el correcto funcionamiento de la Aplicación, pudiendo cambiar, suprimir o añadir tanto los contenidos y servicios que se prestan a través de la misma, como la forma en la que éstos aparecen presentados o localizados. El Propietario intentará, en la medida de lo posible, mantener actualizada y libre de fallos la información contenida en la presente Aplicación, si bien, en cualquier caso, el acceso y utilización de la misma es responsabilidad exclusiva del Usuario.");
        dialog.addPoliceLine("ACCIONES LEGALES. En caso de incumplimiento por parte del Usuario, de los términos incluidos en las presentes condiciones de uso, el Propietario estará habilitado para iniciar las acciones legales que, conforme a la legislación vigente, puedan resultar oportunas, así como a solicitar las indemnizaciones pertinentes por parte del Usuario. El Propietario perseguirá cualquier utilización indebida de la Aplicación o de sus contenidos así como las infracciones de los derechos que le correspondan a él o a sus licenciantes, especialmente en lo relativo a los derechos de propiedad intelectual e industrial.");
        dialog.setAcceptText("Aceptar");
        dialog.setCancelText("Cancelar");
        dialog.setTitle(getString(R.string.condiciones));
        dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onAccept(boolean b) {
                // Only 3 means Google; every other value, including 2, goes to Facebook.
                if (tipoLogin == 3) {
                    signIn();
                }else{
                    // Logging out of any earlier Facebook session first makes the login flow start
                    // fresh instead of reusing a cached session.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile, email"));
                }
            }
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are ignored.
    }

    /**
     * Sets up Facebook login. On success it asks the Graph API for the user's name and email and
     * passes them to hacerLogin as login type 2. Errors show a toast, and cancellation is ignored.
     */
    private void cargarFacebook(){
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // Kept in a field so later code can use the token from the most recent
                        // Facebook login.
                        accessToken = loginResult.getAccessToken();

                        // The /me request runs asynchronously, so hacerLogin is called from its
                        // completion callback and not straight after onSuccess.
                        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Each field is read only when present. A field missing from
                                    // the response keeps whatever value the activity field already
                                    // held.
                                    if(object.has("first_name")){
                                        nombre=object.getString("first_name");
                                    }
                                    if(object.has("last_name")){
                                        apellidos=object.getString("last_name");
                                    }
                                    if(object.has("email")) {
                                        email=object.getString("email");
                                    }

                                    // The display name is first name and last name joined by a
                                    // space. Facebook users send an empty password, and the server
                                    // tells them apart by login type 2.
                                    hacerLogin(2 , nombre+" "+apellidos, email, "", Util.generateRandomString());

                                }catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        // Limits the Graph response to the three fields read above.
                        bundle.putString("fields", "first_name, last_name, email");
                        graphRequest.setParameters(bundle);
                        graphRequest.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Shows the underlying cause when there is one, since it usually carries
                        // the more specific message.
                        Throwable error = e.getCause() != null ? e.getCause() : e;
                        Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void cargarGoogle(){
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Handles three kinds of result: Google sign-in results (RC_SIGN_IN) go to handleSignInResult;
     * request code 4 with RESULT_OK closes this screen; everything else goes to the Facebook
     * CallbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else {
            if (requestCode == 4 && resultCode == RESULT_OK) {
                finish();
            } else {
                // Includes request code 4 when its result is not RESULT_OK, so that case also
                // reaches the Facebook manager.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Turns a Google sign-in result into a server login of type 3 using the account's email and
     * display name. A successful result with no account does nothing, and a failed one shows the
     * numeric status code as a toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, log in with the Google account.
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                email = acct.getEmail();
                nombre = acct.getDisplayName();

                // Google logins, like Facebook ones, send an empty password and a new random
                // token.
                hacerLogin(3,nombre, email, "", Util.generateRandomString());
            }

        } else {
            Toast.makeText(this, "" + result.getStatus().getStatusCode(), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Opens the Google account picker. The outcome comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Sends one login request for any login type and handles the reply asynchronously. idTipoLogin
     * is 1 for email, 2 for Facebook and 3 for Google. On a non-empty id in the body it saves the
     * id and token, records the login type for automatic re-login, and leads to the splash screen
     * through the data notice. An empty body or an HTTP error shows a generic toast, and a network
     * failure shows the exception text.
     */
    private void hacerLogin(final int idTipoLogin, final String nombreUsuario, final String emailUsuario, String pass, final String token){
        if(apiClient==null) {
            apiClient = ApiClient.getClient().create(ApiInterface.class);
        }
        UsuarioLogin usuario = new UsuarioLogin();
        usuario.setIdTipoLogin(idTipoLogin);
        usuario.setNombre(nombreUsuario);
        usuario.setEmail(emailUsuario);
        usuario.setPass(pass);
        // The language code comes from the same LocaleChanger locale that attachBaseContext
        // applies, so the server gets the language the app is showing.
        usuario.setIdioma(LocaleChanger.getLocale().getLanguage());
        usuario.setToken(token);

        Call<String> idUsuario = apiClient.iniciarSesion(usuario);

        // enqueue runs the call off the main thread; Retrofit on Android delivers these callbacks
        // on the main thread, which is why they can show toasts and start activities directly.
        idUsuario.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if(response.isSuccessful()){

                    String idUsuario = response.body();

                    // An empty body counts as a rejected login, even when the HTTP status is a
                    // success.
                    if(!idUsuario.equals("")) {

                        // The body is parsed as an integer user id and saved along with the token
                        // generated for this attempt.
                        almacenarRegistro(Integer.parseInt(idUsuario), token);
                        // Storing the type is what lets comprobarPreferencia skip this screen on
                        // the next launch.
                        almacenarPreferencias(idTipoLogin);
                        Intent intent = new Intent(LoginActivity.this, SplashScreen.class);
                        // SplashScreen receives the login type under "id", the same extra
                        // comprobarPreferencia sets for a returning user.
                        intent.putExtra("id", idTipoLogin);
                        mostrarAvisoDatos(intent);
                    }else{
                        Toast.makeText(LoginActivity.this, "Ha habido un error al iniciar sesion, intentalo de nuevo", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(LoginActivity.this, "Ha habido un error al iniciar sesion, intentalo de nuevo", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(LoginActivity.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Returns the token saved by almacenarRegistro, or an empty string if none has been stored.
     */
    private String obtenerToken(){
        SharedPreferences preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        return preferences.getString("token","");
    }

    /**
     * Auto-login check: a non-zero "relogin" value, meaning an earlier successful login of type 1,
     * 2 or 3, goes straight to SplashScreen with that type and finishes this activity. Zero, which
     * is also the default when the key is missing, leaves the login screen in place.
     */
    private void comprobarPreferencia(){
        SharedPreferences preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        Intent intent = new Intent(this, SplashScreen.class);
        int id =  preferences.getInt("relogin",0);
        if(id != 0){
            intent.putExtra("id", id);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Saves the login type under "relogin"; comprobarPreferencia reads it on later launches.
     */
    private void almacenarPreferencias(int id){
        SharedPreferences.Editor editor = getSharedPreferences("Preferences",Context.MODE_PRIVATE).edit();
        editor.putInt("relogin", id);
        // apply() writes to disk in the background, so the value is in memory at once but the
        // write itself is not awaited.
        editor.apply();
    }

    /**
     * Saves the server user id and session token to private preferences and also sets
     * Util.idUsuarioActual, so the rest of the app can read the current id without going back to
     * preferences.
     */
    private void almacenarRegistro(int id, String token){
        SharedPreferences.Editor editor = getSharedPreferences("Preferences",Context.MODE_PRIVATE).edit();
        editor.putInt("idUsuario", id);
        editor.putString("token", token);
        editor.apply();
        Util.idUsuarioActual=id;
    }

    /**
     * Wraps the base context with LocaleChanger so resources and strings on this screen load in
     * the language chosen in the app, not the device default.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }
}
