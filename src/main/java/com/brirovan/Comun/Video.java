/*
 * Holds one video entry as a plain mutable bean: a name and a description each in a base field
 * plus four suffixed variants, a video URL, place and contact fields, coordinates, an image, a
 * date, a menu id and several extra values. The full constructor fills everything except
 * RutaPredefinida, Pdf and distancia, which stay null until their setters are called. No getter or
 * setter validates or transforms anything. In this document a list of these objects is handed to
 * FragmentMenuVideos, and the clicked one is stored in Util.videoActual.
 */
package com.brirovan.Comun;

import java.util.Date;

public class Video {
    /**
     * Stays 0 when the no-argument constructor is used and setIdVideo is never called.
     */
    private int idVideo;
    /**
     * Each text field here and the four suffixed ones after it are stored independently, and
     * nothing in this class falls back from a suffixed variant to the base one.
     */
    private String Nombre;
    private String Nombre_En;
    private String Nombre_Ro;
    private String Nombre_Va;
    private String Nombre_Fr;
    private String Descripcion;
    private String Descripcion_En;
    private String Descripcion_Ro;
    private String Descripcion_Va;
    private String Descripcion_Fr;
    private String UrlVideo;
    private String Poblacion;
    private String Direccion;
    /**
     * Boxed Double rather than double, so these can be null. Unboxing a null one into a primitive
     * throws NullPointerException.
     */
    private Double Latitud;
    private Double Longitud;
    private String Email;
    private String Telefono;
    private String Web;
    private String Imagen;
    /**
     * Stored and returned as the same mutable Date object, so a caller that changes the returned
     * Date changes this Video's date too.
     */
    private Date Fecha;
    private int idMenu;
    /**
     * Short values, so an int argument must be cast, for example setLike((short) 1).
     */
    private short Like;
    private short Ruta;
    /**
     * RutaPredefinida, Pdf and distancia are not constructor parameters and remain null after
     * either constructor.
     */
    private String RutaPredefinida;
    private String Pdf;
    /**
     * Nothing in this class computes the distance. It only holds whatever setDistancia was given.
     */
    private Double distancia;

    /**
     * Leaves every object field null and idVideo, idMenu, Like and Ruta at 0, for callers that
     * fill the bean through setters.
     */
    public Video() {
    }

    /**
     * The 24 arguments are positional, and 17 of them are Strings, so two swapped text arguments
     * still compile. The last two must be short, so a literal needs a cast such as (short) 0.
     */
    public Video(int idVideo, String Nombre, String Nombre_En, String Nombre_Ro, String Nombre_Va, String Nombre_Fr,
                 String Descripcion, String Descripcion_En, String Descripcion_Ro, String Descripcion_Va, String Descripcion_Fr,
                 String UrlVideo, String Poblacion, String Direccion, Double Latitud, Double Longitud, String Email, String Telefono,
                 String Web, String Imagen, Date Fecha, int idMenu, short Like, short Ruta) {
        this.idVideo = idVideo;
        this.Nombre = Nombre;
        this.Nombre_En = Nombre_En;
        this.Nombre_Ro = Nombre_Ro;
        this.Nombre_Va = Nombre_Va;
        this.Nombre_Fr = Nombre_Fr;
        this.Descripcion = Descripcion;
        this.Descripcion_En = Descripcion_En;
        this.Descripcion_Ro = Descripcion_Ro;
        this.Descripcion_Va = Descripcion_Va;
        this.Descripcion_Fr = Descripcion_Fr;
        this.UrlVideo = UrlVideo;
        this.Poblacion = Poblacion;
        this.Direccion = Direccion;
        this.Latitud = Latitud;
        this.Longitud = Longitud;
        this.Email = Email;
        this.Telefono = Telefono;
        this.Web = Web;
        this.Imagen = Imagen;
        this.Fecha = Fecha;
        this.idMenu = idMenu;
        this.Like = Like;
        this.Ruta = Ruta;
    }

    public int getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(int idVideo) {
        this.idVideo = idVideo;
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

    public String getUrlVideo() {
        return UrlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        UrlVideo = urlVideo;
    }

    public String getPoblacion() {
        return Poblacion;
    }

    public void setPoblacion(String poblacion) {
        Poblacion = poblacion;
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

    /**
     * Returns the stored reference itself, not a copy.
     */
    public Date getFecha() {
        return Fecha;
    }

    public void setFecha(Date fecha) {
        Fecha = fecha;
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

    /**
     * May return null when setDistancia was never called.
     */
    public Double getDistancia() {
        return distancia;
    }

    public void setDistancia(Double distancia) {
        this.distancia = distancia;
    }
}
