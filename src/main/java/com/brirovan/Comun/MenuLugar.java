package com.brirovan.Comun;

/**
 * A category of places: its id, an icon (a file name or a full URL) and a title in five forms.
 */
public class MenuLugar {
    private int idMenu;
    private String Icono;
    private String Texto;
    private String Texto_En;
    private String Texto_Ro;
    private String Texto_Va;
    private String Texto_Fr;

    public MenuLugar() {
    }

    public int getIdMenu() {
        return idMenu;
    }

    public String getIcono() {
        return Icono;
    }

    public String getTexto() {
        return Texto;
    }

    public String getTexto_En() {
        return Texto_En;
    }

    public String getTexto_Ro() {
        return Texto_Ro;
    }

    public String getTexto_Va() {
        return Texto_Va;
    }

    public String getTexto_Fr() {
        return Texto_Fr;
    }
}
