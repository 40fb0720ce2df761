// A plain stand-in for Google Maps' MapStyleOptions (Google Play services), which cannot run here:
// the style JSON text, read from a raw resource.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** Throws Resources.NotFoundException when the resource is missing or cannot be read. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        InputStream entrada = context.getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            byte[] bloque = new byte[4096];
            int leidos;
            while ((leidos = entrada.read(bloque)) != -1) {
                salida.write(bloque, 0, leidos);
            }
            return new MapStyleOptions(new String(salida.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Failed to read resource " + resourceId + ": " + e);
        } finally {
            try {
                entrada.close();
            } catch (IOException ignored) {
            }
        }
    }
}
