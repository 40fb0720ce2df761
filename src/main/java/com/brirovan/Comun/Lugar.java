/*
 * Holds one place as a mutable bean with a getter and setter per field. DetalleLugarActivity reads
 * it through Util.lugarActual to pick the language variant, build links and compute the distance.
 * After the server accepts a change it writes Like and Ruta back, so other screens holding the
 * same object see the new values.
 */
package com.brirovan.Comun;

/**
 * A place, shaped like Video without Fecha. Name and description each come as a base field plus
 * _En, _Ro, _Va and _Fr variants. Provincia is the province id as text. Latitud, Longitud and
 * distancia are boxed Double and may be null; distancia is set by the app only.
 */
public class Lugar {
    private int idLugar;
    /**
     * DetalleLugarActivity picks the variant by Util.idioma: "en", "ro" and "fr" use their own
     * fields, "ca" uses _Va, and any other code uses this base field.
     */
    private String Nombre;
    private String Nombre_En;
    private String Nombre_Ro;
    private String Nombre_Va;
    private String Nombre_Fr;
    /**
     * Descriptions are HTML strings loaded into a WebView with no base URL, and the same language
     * choice as the names applies.
     */
    private String Descripcion;
    private String Descripcion_En;
    private String Descripcion_Ro;
    private String Descripcion_Va;
    private String Descripcion_Fr;
    private String Poblacion;
    private String Provincia;
    private String Direccion;
    /**
     * A null latitude or longitude makes the distance text empty instead of calling
     * Location.distanceBetween.
     */
    private Double Latitud;
    private Double Longitud;
    private String Email;
    private String Telefono;
    private String Web;
    /**
     * A file name, not a URL. The detail screen appends it to the uploads path and skips loading
     * when it is null or empty.
     */
    private String Imagen;
    private int idMenu;
    /**
     * 1 means liked and 0 means not. DetalleLugarActivity sets it only after the server accepts
     * the like or unlike request.
     */
    private short Like;
    /**
     * Same 1 or 0 rule as Like. On success a 1 also adds this object to Util.lugaresRuta, after
     * any entry with the same idLugar is removed.
     */
    private short Ruta;
    private String RutaPredefinida;
    private String Pdf;
    private Double distancia;

    public Lugar() {
    }

    public int getIdLugar() {
        return idLugar;
    }

    public void setIdLugar(int idLugar) {
        this.idLugar = idLugar;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getNombre_En() {
        return Nombre_En;
    }

    public void setNombre_En(String nombre_En) {
        Nombre_En = nombre_En;
    }

    public String getNombre_Ro() {
        return Nombre_Ro;
    }

    public void setNombre_Ro(String nombre_Ro) {
        Nombre_Ro = nombre_Ro;
    }

    public String getNombre_Va() {
        return Nombre_Va;
    }

    public void setNombre_Va(String nombre_Va) {
        Nombre_Va = nombre_Va;
    }

    public String getNombre_Fr() {
        return Nombre_Fr;
    }

    public void setNombre_Fr(String nombre_Fr) {
        Nombre_Fr = nombre_Fr;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getDescripcion_En() {
        return Descripcion_En;
    }

    public void setDescripcion_En(String descripcion_En) {
        Descripcion_En = descripcion_En;
    }

    public String getDescripcion_Ro() {
        return Descripcion_Ro;
    }

    public void setDescripcion_Ro(String descripcion_Ro) {
        Descripcion_Ro = descripcion_Ro;
    }

    public String getDescripcion_Va() {
        return Descripcion_Va;
    }

    public void setDescripcion_Va(String descripcion_Va) {
        Descripcion_Va = descripcion_Va;
    }

    public String getDescripcion_Fr() {
        return Descripcion_Fr;
    }

    public void setDescripcion_Fr(String descripcion_Fr) {
        Descripcion_Fr = descripcion_Fr;
    }

    public String getPoblacion() {
        return Poblacion;
    }

    public void setPoblacion(String poblacion) {
        Poblacion = poblacion;
    }

    public String getProvincia() {
        return Provincia;
    }

    public void setProvincia(String provincia) {
        Provincia = provincia;
    }

    public String getDireccion() {
        return Direccion;
    }

    public void setDireccion(String direccion) {
        Direccion = direccion;
    }

    public Double getLatitud() {
        return Latitud;
    }

    public void setLatitud(Double latitud) {
        Latitud = latitud;
    }

    public Double getLongitud() {
        return Longitud;
    }

    public void setLongitud(Double longitud) {
        Longitud = longitud;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getTelefono() {
        return Telefono;
    }

    public void setTelefono(String telefono) {
        Telefono = telefono;
    }

    public String getWeb() {
        return Web;
    }

    public void setWeb(String web) {
        Web = web;
    }

    public String getImagen() {
        return Imagen;
    }

    public void setImagen(String imagen) {
        Imagen = imagen;
    }

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public short getLike() {
        return Like;
    }

    public void setLike(short like) {
        Like = like;
    }

    public short getRuta() {
        return Ruta;
    }

    public void setRuta(short ruta) {
        Ruta = ruta;
    }

    public String getRutaPredefinida() {
        return RutaPredefinida;
    }

    public void setRutaPredefinida(String rutaPredefinida) {
        RutaPredefinida = rutaPredefinida;
    }

    public String getPdf() {
        return Pdf;
    }

    public void setPdf(String pdf) {
        Pdf = pdf;
    }

    public Double getDistancia() {
        return distancia;
    }

    public void setDistancia(Double distancia) {
        this.distancia = distancia;
    }
}
