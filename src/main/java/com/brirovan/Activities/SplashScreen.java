/*
 * Decides where the app goes after launch by racing a 1.5 second timer against a quick-login
 * request built from the token and user id stored in SharedPreferences. The shared flag terminado
 * lets the two finish in either order: the first to complete only sets it, and the second opens
 * MainActivity. A login-type id of -1 lets the timer leave without waiting for the server. Server
 * replies can instead wipe the stored session and open LoginActivity, or show an email-validation
 * dialog that can resend the request.
 */
package com.brirovan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.brirovan.Comun.UsuarioLogin;
import com.brirovan.Comun.Util;
import com.brirovan.R;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    int idUsuario;
    String token;
    int idTipoLogin;
    /**
     * Set by whichever of the timer or a "1" reply completes first; the one completing second
     * finds it true and navigates.
     */
    Boolean terminado = false;
    ApiInterface apiClient;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    CountDownTimer cuentaAtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The launching intent must carry extras; getInt gives 0 when the "id" key is absent, and
        // -1 makes the timer stop waiting for the server.
        idTipoLogin = getIntent().getExtras().getInt("id");

        // The stored values must be loaded first, because inicioSesionRapido builds the request
        // from token and idUsuario.
        cargarDatos();
        inicioSesionRapido();

        // Interval equals total time, so onTick does no work and only onFinish matters.
        cuentaAtras = new CountDownTimer(1500,1500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                // Example: a "1" reply at 0.8 s has already set terminado, so this branch opens
                // MainActivity at 1.5 s; if the reply comes at 2 s, this only sets terminado and
                // the reply navigates.
                if (terminado || idTipoLogin == -1) {
                    Intent i = new Intent(SplashScreen.this,MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else terminado=true;
            }
        };
        cuentaAtras.start();
    }

    private void cargarDatos() {
        // Missing keys fall back to an empty token and user id 0; Util.idUsuarioActual exposes the
        // id as shared static state.
        SharedPreferences prefs = getSharedPreferences( "Preferences", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        idUsuario =  prefs.getInt("idUsuario", 0);
        Util.idUsuarioActual = idUsuario;
    }

    private void inicioSesionRapido() {
        // Created once and reused, so retries from the validation dialog share the same client.
        if(apiClient == null) apiClient = ApiClient.getClient().create(ApiInterface.class);

        UsuarioLogin u = new UsuarioLogin();
        u.setIdTipoLogin(idTipoLogin);
        u.setIdUsuario(idUsuario);
        u.setToken(token);

        Call<String> call = apiClient.inicioRapidoSesion(u);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    String respuesta = response.body();
                    // "-1" rejects the stored session: clearing the preferences removes token and
                    // user id, so the next launch has no session to resend.
                    if(respuesta.equals("-1")){
                        getSharedPreferences( "Preferences", Context.MODE_PRIVATE).edit().clear().apply();
                        Intent i = new Intent(SplashScreen.this,LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else if(respuesta.equals("1")){
                        // Same two-step handshake as the timer, but this path starts MainActivity
                        // without FLAG_ACTIVITY_CLEAR_TOP.
                        if (terminado){
                            Intent i = new Intent(SplashScreen.this,MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else terminado = true;
                    } else if(respuesta.equals("-2")){
                        mostrarAvisoValidacion();
                    }
                }
                else{
                    // Any non-2xx reply is handled like "-1".
                    getSharedPreferences( "Preferences", Context.MODE_PRIVATE).edit().clear().apply();
                    Intent i = new Intent(SplashScreen.this,LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reports the error and, as a non-successful reply does, returns to login. With
                // idTipoLogin -1 the timer goes to MainActivity instead.
                Toast.makeText(SplashScreen.this,t.toString(),Toast.LENGTH_LONG).show();
                if (idTipoLogin != -1) {
                    getSharedPreferences( "Preferences", Context.MODE_PRIVATE).edit().clear().apply();
                    Intent i = new Intent(SplashScreen.this,LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting MainActivity after the splash is gone.
        cuentaAtras.cancel();
        super.onDestroy();
    }

    /**
     * Not cancelable, so the user must pick one: resend the quick login or drop the session and go
     * to login.
     */
    private void mostrarAvisoValidacion(){
        new MaterialStyledDialog.Builder(this)
                .setTitle("Validación necesaria")
                .setDescription("Por favor recuerda validar tu email en Guia Turistica Demo. Te hemos enviado un email con las instrucciones necesarias. Gracias")
                .setIcon(R.drawable.wifi)
                .withIconAnimation(false)
                .setCancelable(false)
                .setPositiveText("Comprobar")
                .setNegativeText("Volver atras")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Resends the same stored credentials; the reply passes through the same
                        // handling as the first call.
                        inicioSesionRapido();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getSharedPreferences( "Preferences", Context.MODE_PRIVATE).edit().clear().apply();
                        Intent i = new Intent(SplashScreen.this,LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                })
                .show();
    }
}
