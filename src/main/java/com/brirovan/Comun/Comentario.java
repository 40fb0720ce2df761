package com.brirovan.Comun;

/**
 * A comment on a place. The three-argument constructor builds one to post; NombreUsuario and
 * idComentario come from the server.
 */
public class Comentario {
    private int idComentario;
    private int idLugar;
    private int idUsuario;
    private String NombreUsuario;
    private String Texto;

    public Comentario() {
    }

    public Comentario(int idLugar, int idUsuario, String Texto) {
        this.idLugar = idLugar;
        this.idUsuario = idUsuario;
        this.Texto = Texto;
    }

    public String getNombreUsuario() {
        return NombreUsuario;
    }

    public String getTexto() {
        return Texto;
    }
}
