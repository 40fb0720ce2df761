/*
 * A country's numeric id and name, exposed by getters only; nothing here assigns them.
 */
package com.brirovan.Comun;

/**
 * A country the app covers.
 */
public class Pais {
    private int idPais;
    private String Nombre;

    public Pais() {
    }

    public int getIdPais() {
        return idPais;
    }

    public String getNombre() {
        return Nombre;
    }
}
