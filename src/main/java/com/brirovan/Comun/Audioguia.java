/*
 * Holds one audio guide as plain data: ids, a name in five language variants, image and video
 * fields, and the comprado flag. Only comprado has a setter, so it is the one value the app can
 * change after the object is built.
 */
package com.brirovan.Comun;

/**
 * An audio guide. comprado is set by the app once a purchase of the guide is found; the server
 * never sends it.
 */
public class Audioguia {
    private int idAudioguia;
    private String Nombre;
    private String Nombre_En;
    private String Nombre_Ro;
    private String Nombre_Va;
    private String Nombre_Fr;
    private String Imagen;
    private String UrlVideo;
    private int idTipoProducto;
    /**
     * Starts false, so a guide reads as not bought until setComprado(true) is called.
     */
    private boolean comprado;

    public Audioguia() {
    }

    public int getIdAudioguia() {
        return idAudioguia;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getNombre_En() {
        return Nombre_En;
    }

    public String getNombre_Ro() {
        return Nombre_Ro;
    }

    public String getNombre_Va() {
        return Nombre_Va;
    }

    public String getNombre_Fr() {
        return Nombre_Fr;
    }

    public String getImagen() {
        return Imagen;
    }

    public String getUrlVideo() {
        return UrlVideo;
    }

    public int getIdTipoProducto() {
        return idTipoProducto;
    }

    public boolean isComprado() {
        return comprado;
    }

    public void setComprado(boolean comprado) {
        this.comprado = comprado;
    }
}
