package com.brirovan.Comun;

/**
 * A town, with the page shown in the general view and an optional Wikiloc page.
 */
public class Poblacion {
    private int idPoblacion;
    private String Nombre;
    private String UrlPrincipal;
    private String UrlWikiloc;

    public Poblacion() {
    }

    public int getIdPoblacion() {
        return idPoblacion;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getUrlPrincipal() {
        return UrlPrincipal;
    }

    public String getUrlWikiloc() {
        return UrlWikiloc;
    }
}
