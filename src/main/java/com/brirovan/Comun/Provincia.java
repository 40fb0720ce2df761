/*
 * A province's numeric id and name, exposed by getters only; no code here assigns them.
 */
package com.brirovan.Comun;

/**
 * A province of a country.
 */
public class Provincia {
    private int idProvincia;
    private String Nombre;

    public Provincia() {
    }

    public int getIdProvincia() {
        return idProvincia;
    }

    public String getNombre() {
        return Nombre;
    }
}
