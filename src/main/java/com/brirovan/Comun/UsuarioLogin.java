/*
 * Holds the fields sent to the login calls. Each field has a setter except validado, so only the
 * eight-argument constructor sets it. For quick login the tests fill in only idUsuario and token,
 * leaving the rest at their defaults.
 */
package com.brirovan.Comun;

/**
 * The user data sent to login, quick login and registration.
 */
public class UsuarioLogin {
    private String email;
    private String pass;
    private String token;
    private int idTipoLogin;
    private int idUsuario;
    private String nombre;
    /**
     * An int flag with no setter; the no-argument constructor leaves it 0.
     */
    private int validado;
    private String idioma;

    public UsuarioLogin() {
    }

    public UsuarioLogin(String email, String pass, String token, int idTipoLogin, int idUsuario, String nombre, int validado, String idioma) {
        this.email = email;
        this.pass = pass;
        this.token = token;
        this.idTipoLogin = idTipoLogin;
        this.idUsuario = idUsuario;
        this.nombre = nombre;
        this.validado = validado;
        this.idioma = idioma;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdTipoLogin(int idTipoLogin) {
        this.idTipoLogin = idTipoLogin;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }
}
