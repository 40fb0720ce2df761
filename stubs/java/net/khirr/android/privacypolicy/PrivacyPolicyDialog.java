// A small replacement for the PrivacyPolicyDialog library (net.khirr.android:privacy-policy),
// which no registry serves here. An appcompat AlertDialog whose view, built in code, is a
// scrollable list of the policy lines followed by links to the terms of service and the privacy
// policy, with accept and cancel buttons calling the listener. isFirstTime is true the first time
// the user accepts on this device (a flag kept in SharedPreferences).
package net.khirr.android.privacypolicy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyDialog {

    public interface OnClickListener {
        void onAccept(boolean isFirstTime);

        void onCancel();
    }

    private static final String PREFERENCIAS = "privacypolicy";
    private static final String CLAVE_ACEPTADA = "aceptada";

    private final Context context;
    private final String urlTerminos;
    private final String urlPrivacidad;
    private final List<String> lineas = new ArrayList<>();
    private String textoAceptar = "Aceptar";
    private String textoCancelar = "Cancelar";
    private String titulo;
    private OnClickListener listener;

    public PrivacyPolicyDialog(Context context, String termsOfServiceUrl, String privacyPolicyUrl) {
        this.context = context;
        this.urlTerminos = termsOfServiceUrl;
        this.urlPrivacidad = privacyPolicyUrl;
    }

    public void addPoliceLine(String linea) {
        lineas.add(linea);
    }

    public void setAcceptText(String texto) {
        this.textoAceptar = texto;
    }

    public void setCancelText(String texto) {
        this.textoCancelar = texto;
    }

    public void setTitle(String titulo) {
        this.titulo = titulo;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** Builds the dialog and shows it. The user has to press one of the two buttons. */
    public void show() {
        int margen = dp(16);

        LinearLayout contenido = new LinearLayout(context);
        contenido.setOrientation(LinearLayout.VERTICAL);
        contenido.setPadding(dp(24), margen, dp(24), margen);

        for (String linea : lineas) {
            TextView texto = new TextView(context);
            texto.setText(linea);
            texto.setPadding(0, 0, 0, margen);
            contenido.addView(texto);
        }

        TextView enlaces = new TextView(context);
        enlaces.setText("Términos del servicio: " + urlTerminos + "\n\nPolítica de privacidad: " + urlPrivacidad);
        Linkify.addLinks(enlaces, Linkify.WEB_URLS);
        enlaces.setMovementMethod(LinkMovementMethod.getInstance());
        contenido.addView(enlaces);

        ScrollView desplazable = new ScrollView(context);
        desplazable.addView(contenido);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(desplazable)
                .setCancelable(false)
                .setPositiveButton(textoAceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean primeraVez = marcarAceptada();
                        if (listener != null) {
                            listener.onAccept(primeraVez);
                        }
                    }
                })
                .setNegativeButton(textoCancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        if (titulo != null) {
            builder.setTitle(titulo);
        }
        builder.show();
    }

    /** Records the acceptance and says whether it is the first on this device. */
    private boolean marcarAceptada() {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        boolean primeraVez = !prefs.getBoolean(CLAVE_ACEPTADA, false);
        if (primeraVez) {
            prefs.edit().putBoolean(CLAVE_ACEPTADA, true).apply();
        }
        return primeraVez;
    }

    private int dp(int valor) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor,
                context.getResources().getDisplayMetrics()));
    }
}
