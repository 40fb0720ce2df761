// A small replacement for the LocaleChanger library (com.franmontiel:LocaleChanger), which no
// registry serves here. It holds the language the user chose (the device's until one is chosen),
// keeps it across app starts in SharedPreferences of its own, and gives each activity a base
// context in that language.
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LocaleChanger {

    private static final String PREFERENCIAS = "localechanger";
    private static final String CLAVE_LOCALE = "locale";

    // The language the user chose, or null while none is chosen.
    private static Locale elegido;
    // The device's language, read from the first context given.
    private static Locale dispositivo;
    // The application context captured in configureBaseContext, used to save the choice.
    private static Context contexto;
    // True while a choice made before any context was given waits to be saved.
    private static boolean pendiente;

    private LocaleChanger() {
    }

    /**
     * The chosen language, or the device's while none is chosen. Works before any context was given.
     */
    public static Locale getLocale() {
        if (elegido != null) {
            return elegido;
        }
        if (dispositivo != null) {
            return dispositivo;
        }
        return Locale.getDefault();
    }

    /**
     * Chooses a language and saves it. Activities created afterwards use it.
     */
    public static void setLocale(Locale locale) {
        elegido = locale;
        if (contexto != null) {
            guardar(contexto, locale);
        } else {
            pendiente = true;
        }
        if (locale != null) {
            Locale.setDefault(locale);
        }
    }

    /**
     * Called from each activity's attachBaseContext: returns a context whose configuration uses the
     * held language, and makes it the default locale.
     */
    public static Context configureBaseContext(Context base) {
        Context app = base.getApplicationContext();
        contexto = app != null ? app : base;

        Configuration actual = base.getResources().getConfiguration();
        if (!ConfigurationCompat.getLocales(actual).isEmpty()) {
            dispositivo = ConfigurationCompat.getLocales(actual).get(0);
        }

        // The saved choice is the truth once there is a context. A choice made before any context
        // was given is saved now.
        if (pendiente) {
            guardar(contexto, elegido);
            pendiente = false;
        } else {
            elegido = leer(contexto);
        }

        Locale locale = getLocale();
        Locale.setDefault(locale);

        Configuration configuracion = new Configuration(actual);
        configuracion.setLocale(locale);
        return base.createConfigurationContext(configuracion);
    }

    private static Locale leer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        String etiqueta = prefs.getString(CLAVE_LOCALE, null);
        if (etiqueta == null || etiqueta.isEmpty()) {
            return null;
        }
        return Locale.forLanguageTag(etiqueta);
    }

    private static void guardar(Context context, Locale locale) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit();
        if (locale == null) {
            editor.remove(CLAVE_LOCALE);
        } else {
            editor.putString(CLAVE_LOCALE, locale.toLanguageTag());
        }
        editor.apply();
    }
}
