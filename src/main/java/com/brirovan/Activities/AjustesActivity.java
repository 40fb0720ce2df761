/*
 * Settings screen with four tappable rows. Two rows open text screens, one opens an external help
 * page, and one shows a single-choice language dialog. The dialog's preselected row comes from the
 * current language code. The chosen row index is turned into a Locale by
 * cambiarPreferenciasIdioma, which applies it through LocaleChanger and restarts at LoginActivity.
 * attachBaseContext wraps the context with LocaleChanger, so this screen renders with the selected
 * locale.
 */
package com.brirovan.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.franmontiel.localechanger.LocaleChanger;
import com.brirovan.Comun.Util;
import com.brirovan.R;

import java.util.Locale;

public class AjustesActivity extends AppCompatActivity {

    /**
     * Rows bound in onCreate; click() attaches a listener to each one, so they must be found
     * first.
     */
    LinearLayout condiciones,privacidad,idioma,ayuda;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        condiciones=findViewById(R.id.condiciones);
        privacidad=findViewById(R.id.privacidad);
        idioma=findViewById(R.id.idioma);
        ayuda=findViewById(R.id.ayuda);


        // Must stay after the findViewById calls, because setting a listener on a row that is
        // still null would throw.
        click();


    }

    private void click(){

        privacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AjustesActivity.this,TerminosActivity.class);
                startActivity(i);
            }
        });

        condiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AjustesActivity.this,CondicionesActivity.class);
                startActivity(i);
            }
        });

        idioma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Idiomas
                String[] idiomas = new String[]{"Español", "Inglés","Rumano","Francés","Valenciano"};
                int posicionIdioma;
                // Maps the current language code to its dialog row so the dialog opens with that
                // row checked; for example "ca" gives 4 (Valenciano). Any code not listed falls
                // back to row 0, Spanish.
                switch (Util.obtenerIdioma()) {
                    case "es":
                        posicionIdioma = 0;
                        break;

                    case "en":
                        posicionIdioma = 1;
                        break;

                    case "ro":
                        posicionIdioma = 2;
                        break;

                    case "fr":
                        posicionIdioma = 3;
                        break;

                    case "ca":
                        posicionIdioma = 4;
                        break;

                    default:
                        posicionIdioma = 0;
                        break;
                }

                new MaterialDialog.Builder(AjustesActivity.this)
                        .title(getResources().getString(R.string.selecciona_idioma))
                        .items(idiomas)
                        .buttonRippleColorRes(R.color.colorPrimary)
                        .itemsCallbackSingleChoice(
                                posicionIdioma,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // which is the index of the checked row; for example 2
                                        // (Rumano) becomes ro_RO.
                                        cambiarPreferenciasIdioma(which);
                                        return true;
                                    }
                                })
                        .positiveText(getResources().getString(R.string.aceptar))
                        .show();
            }
        });

        ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-help.example/ayuda/"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Turns a dialog row into a Locale: 0 is es_ES, 1 en_US, 2 ro_RO, 3 fr_FR and 4 ca_ES; any
     * other value falls back to es_ES.
     */
    private void cambiarPreferenciasIdioma(int posicion) {
        Locale newLocale;
        switch (posicion) {
            case 0:
                newLocale = new Locale("es", "ES");
                break;

            case 1:
                newLocale = new Locale("en", "US");
                break;

            case 2:
                newLocale = new Locale("ro", "RO");
                break;

            case 3:
                newLocale = new Locale("fr", "FR");
                break;

            case 4:
                newLocale = new Locale("ca", "ES");
                break;

            default:
                newLocale = new Locale("es", "ES");
                break;

        }
        // Set before the next activity starts, so its attachBaseContext already sees the new
        // locale.
        LocaleChanger.setLocale(newLocale);
        Intent i = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes the activities above LoginActivity when it is already in the task, so
        // the screens shown next are created again under the new locale.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The toolbar's up arrow is handled as a back press; the call still falls through to
        // super.
        if (itemID == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale chosen through LocaleChanger to this activity's resources before any
        // view is inflated.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }
}
