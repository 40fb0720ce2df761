// A small replacement for the MaterialStyledDialogs library
// (com.github.javiersantos:MaterialStyledDialogs), which no registry serves here. Its Builder makes
// a material-dialogs MaterialDialog with a header icon, title, description and up to two buttons
// that call the callbacks the code gives.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private final Context context;
        private String titulo;
        private String descripcion;
        private int icono;
        private boolean cancelable = true;
        private String textoPositivo;
        private String textoNegativo;
        private MaterialDialog.SingleButtonCallback alPositivo;
        private MaterialDialog.SingleButtonCallback alNegativo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String titulo) {
            this.titulo = titulo;
            return this;
        }

        public Builder setTitle(int tituloRes) {
            return setTitle(context.getString(tituloRes));
        }

        public Builder setDescription(String descripcion) {
            this.descripcion = descripcion;
            return this;
        }

        public Builder setDescription(int descripcionRes) {
            return setDescription(context.getString(descripcionRes));
        }

        /** A drawable resource shown as the dialog's header icon. */
        public Builder setIcon(int iconoRes) {
            this.icono = iconoRes;
            return this;
        }

        /** Accepted for the callers; the icon is shown without animation either way. */
        public Builder withIconAnimation(boolean animar) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveText(String texto) {
            this.textoPositivo = texto;
            return this;
        }

        public Builder setPositiveText(int textoRes) {
            return setPositiveText(context.getString(textoRes));
        }

        /** Without a negative text no negative button shows, and its callback is never called. */
        public Builder setNegativeText(String texto) {
            this.textoNegativo = texto;
            return this;
        }

        public Builder setNegativeText(int textoRes) {
            return setNegativeText(context.getString(textoRes));
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.alPositivo = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.alNegativo = callback;
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public MaterialDialog show() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .cancelable(cancelable);
            if (icono != 0) {
                builder.icon(ContextCompat.getDrawable(context, icono)).limitIconToDefaultSize();
            }
            if (titulo != null) {
                builder.title(titulo);
            }
            if (descripcion != null) {
                builder.content(descripcion);
            }
            if (textoPositivo != null) {
                builder.positiveText(textoPositivo);
                if (alPositivo != null) {
                    builder.onPositive(alPositivo);
                }
            }
            if (textoNegativo != null) {
                builder.negativeText(textoNegativo);
                if (alNegativo != null) {
                    builder.onNegative(alNegativo);
                }
            }
            return builder.show();
        }
    }
}
