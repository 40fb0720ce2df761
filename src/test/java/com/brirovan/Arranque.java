/*
 * Prints the base URL of servidor, starts LoginActivity and writes its visible view tree to
 * standard output, one line per view that has an id, some text or is an image.
 */
package com.brirovan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovan.Activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app the way a phone would, against the server replacement: launches the launcher activity
 * and prints what its screen shows. Run with the README's start command.
 */
public class Arranque extends PruebaBase {

    @Test
    public void iniciar() {
        System.out.println("Servidor: " + servidor.getBaseUrl());
        LoginActivity pantalla = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + " — " + pantalla.getTitle());
        imprimir(pantalla.getWindow().getDecorView(), "");
    }

    /**
     * Returns at once on a hidden view, so its whole subtree is skipped. Only printed views add
     * two spaces of indent, so a container with no id or text passes its indent to its children
     * unchanged.
     */
    private static void imprimir(View vista, String sangria) {
        if (vista.getVisibility() != View.VISIBLE) return;
        // NO_ID is negative, so views without an id get an empty name.
        String id = vista.getId() > 0 ? vista.getResources().getResourceEntryName(vista.getId()) : "";
        // EditText is tested first because it is itself a TextView; it shows its hint in brackets
        // instead of its text.
        String texto = vista instanceof EditText ? "[" + ((EditText) vista).getHint() + "]"
                : vista instanceof TextView ? "\"" + ((TextView) vista).getText() + "\"" : "";
        if (!id.isEmpty() || !texto.isEmpty() || vista instanceof ImageView) {
            System.out.println(sangria + vista.getClass().getSimpleName() + " " + id + " " + texto);
            sangria = sangria + "  ";
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i), sangria);
            }
        }
    }
}
