// A small replacement for LovelyDialog's LovelyChoiceDialog (com.yarolegovich:lovely-dialog), which
// no registry serves here. An appcompat AlertDialog whose view, built in code, has a coloured top
// with the icon and title, the message, and a list of the adapter's items; choosing one calls the
// listener with its position and item and closes the dialog.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class LovelyChoiceDialog {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private final Context context;
    private int colorSuperior;
    private int icono;
    private String titulo;
    private String mensaje;
    private ArrayAdapter<?> adaptador;
    private OnItemSelectedListener<?> listener;

    public LovelyChoiceDialog(Context context) {
        this.context = context;
    }

    /** A colour resource painted behind the icon and title. */
    public LovelyChoiceDialog setTopColorRes(int colorRes) {
        this.colorSuperior = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public LovelyChoiceDialog setTitle(String titulo) {
        this.titulo = titulo;
        return this;
    }

    /** A drawable or mipmap resource shown in the coloured top. */
    public LovelyChoiceDialog setIcon(int iconoRes) {
        this.icono = iconoRes;
        return this;
    }

    public LovelyChoiceDialog setMessage(String mensaje) {
        this.mensaje = mensaje;
        return this;
    }

    public <T> LovelyChoiceDialog setItems(ArrayAdapter<T> adaptador, OnItemSelectedListener<T> listener) {
        this.adaptador = adaptador;
        this.listener = listener;
        return this;
    }

    /** Builds the dialog and shows it. */
    public void show() {
        int margen = dp(16);

        LinearLayout contenido = new LinearLayout(context);
        contenido.setOrientation(LinearLayout.VERTICAL);

        LinearLayout cabecera = new LinearLayout(context);
        cabecera.setOrientation(LinearLayout.HORIZONTAL);
        cabecera.setGravity(Gravity.CENTER_VERTICAL);
        cabecera.setPadding(margen, margen, margen, margen);
        cabecera.setBackgroundColor(colorSuperior);
        if (icono != 0) {
            ImageView imagen = new ImageView(context);
            imagen.setImageDrawable(ContextCompat.getDrawable(context, icono));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
            params.rightMargin = margen;
            cabecera.addView(imagen, params);
        }
        if (titulo != null) {
            TextView textoTitulo = new TextView(context);
            textoTitulo.setText(titulo);
            textoTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textoTitulo.setTypeface(Typeface.DEFAULT_BOLD);
            textoTitulo.setTextColor(colorSuperior != 0 ? Color.WHITE : Color.BLACK);
            cabecera.addView(textoTitulo);
        }
        contenido.addView(cabecera, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (mensaje != null) {
            TextView textoMensaje = new TextView(context);
            textoMensaje.setText(mensaje);
            textoMensaje.setPadding(margen, margen, margen, margen / 2);
            contenido.addView(textoMensaje);
        }

        final ListView lista = new ListView(context);
        if (adaptador != null) {
            lista.setAdapter(adaptador);
        }
        contenido.addView(lista, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        final AlertDialog dialogo = new AlertDialog.Builder(context)
                .setView(contenido)
                .create();

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogo.dismiss();
                avisar(position);
            }
        });

        // The dialog is shown but not handed back, unlike LovelyDialog, whose show() returns the
        // Dialog it shows.
        dialogo.show();
    }

    @SuppressWarnings("unchecked")
    private void avisar(int position) {
        if (listener != null && adaptador != null) {
            ((OnItemSelectedListener<Object>) listener).onItemSelected(position, adaptador.getItem(position));
        }
    }

    private int dp(int valor) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor,
                context.getResources().getDisplayMetrics()));
    }
}
