package com.brirovan.Comun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.gms.maps.model.LatLng;
import com.brirovan.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the screens, plus small helpers. The fields are plain statics that the
 * screens set before starting the next one.
 */
public class Util {

    public static String idioma = "es";
    /**
     * Null until the first location arrives.
     */
    public static LatLng posicionActual;
    /**
     * Never null: screens read its size before the server has answered.
     */
    public static List<Lugar> lugaresRuta = new ArrayList<>();
    public static Lugar lugarActual;
    public static Video videoActual;
    public static int poblacionActual;
    public static String nombrePoblacion;
    public static String urlPrincipal;
    public static String urlWikiloc;
    public static int idUsuarioActual;
    public static int idAudioguia;
    public static String urlAudioguia;
    /**
     * 1 while the place list of a category is shown, 0 on the main menu.
     */
    public static int modoListado;

    private static final String CARACTERES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static void cambiarColorStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    public static Bitmap resizeMapIcons(int resId, int width, int height, Context context) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Session token sent at login: 20 random letters and digits.
     */
    public static String generateRandomString() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            sb.append(CARACTERES.charAt(random.nextInt(CARACTERES.length())));
        }
        return sb.toString();
    }

    /**
     * Language code of the locale the locale changer holds, e.g. "es" or "en".
     */
    public static String obtenerIdioma() {
        return LocaleChanger.getLocale().getLanguage();
    }

    /**
     * Store product id of an audio guide's product type.
     */
    public static String obtenerProductId(int idTipoProducto) {
        return "audioguia_" + idTipoProducto;
    }
}
