package com.brirovan.Comun;

/**
 * A user and a place, sent for likes and for route add, remove and clear. Clearing the route
 * only needs the user, so idLugar stays 0.
 */
public class Like {
    private int idUsuario;
    private int idLugar;

    public Like() {
    }

    public Like(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Like(int idUsuario, int idLugar) {
        this.idUsuario = idUsuario;
        this.idLugar = idLugar;
    }
}
