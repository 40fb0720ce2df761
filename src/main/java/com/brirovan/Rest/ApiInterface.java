/*
 * Declares the service's HTTP endpoints for Retrofit, which builds the implementation from the
 * instance ApiClient.getClient() returns. Each method returns a Call that sends nothing until it
 * is executed or enqueued. Relative paths resolve against that client's base URL. @Query values
 * are appended to the URL, and @Body objects are sent as JSON by the Gson converter that ApiClient
 * installs. The same converter reads each response into the declared return type.
 */
package com.brirovan.Rest;

import com.brirovan.Comun.Audioguia;
import com.brirovan.Comun.Comentario;
import com.brirovan.Comun.CompraAudioguia;
import com.brirovan.Comun.Like;
import com.brirovan.Comun.Lugar;
import com.brirovan.Comun.MenuLugar;
import com.brirovan.Comun.Pais;
import com.brirovan.Comun.Poblacion;
import com.brirovan.Comun.Provincia;
import com.brirovan.Comun.Traza;
import com.brirovan.Comun.UsuarioLogin;
import com.brirovan.Comun.Video;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {



    @POST("lugar/addLike.php")
    Call<Like> nuevoLike(@Body Like like);

    @POST("lugar/removeLike.php")
    Call<Like> quitarLike(@Body Like like);

    /**
     * Although declared as POST, this call sends no body; the user id travels only as a query
     * parameter.
     */
    @POST("lugar/read_by_ruta.php")
    Call<List<Lugar>> obtenerRutas(@Query("idUsuario") int idUsuario);

    /**
     * This route endpoint and the two below it use Like as both request body and response type, as
     * the like endpoints above do.
     */
    @POST("lugar/addRuta.php")
    Call<Like> nuevaRuta(@Body Like like);

    @POST("lugar/removeRuta.php")
    Call<Like> quitarRuta(@Body Like like);

    @POST("lugar/eliminarRutasUsuario.php")
    Call<Like> limpiarRutasUsuario(@Body Like like);





    @POST("comentario/create.php")
    Call<Comentario> nuevoComentario(@Body Comentario comentario);

    @GET("comentario/read_by_lugar.php")
    Call<List<Comentario>> obtenerComentariosLugar(@Query("id") int idLugar);



    @GET("poblacion/obtenerPaises.php")
    Call<List<Pais>> obtenerPaisesDisponibles();

    @GET("poblacion/obtenerProvincias.php")
    Call<List<Provincia>> obtenerProvinciasDisponibles(@Query("idPais") int idPais);

    /**
     * Latitude and longitude are passed as Strings, so they appear in the URL exactly as the
     * caller formats them.
     */
    @GET("poblacion/obtenerUbicacion.php")
    Call<Poblacion> obtenerPoblacionUbicacion(@Query("latitud") String latitud, @Query("longitud") String longitud);

    @GET("poblacion/poblacion_provincia.php")
    Call<List<Poblacion>> obtenerPoblacionesProvincia(@Query("idProvincia") int idProvincia);



    @GET("lugar/read.php")
    Call<List<Lugar>> obtenerLugares(@Query("idProvincia") int idProvincia);

    @GET("lugar/obtenerLugaresProvincia.php")
    Call<List<Lugar>> obtenerLugaresProvincia(@Query("idProvincia") int idProvincia);

    @GET("menu/read.php")
    Call<List<MenuLugar>> obtenerMenuPrincipal(@Query("idProvincia") int idProvincia);

    /**
     * The menu id goes out under the query name id, next to idUsuario and idProvincia.
     */
    @GET("lugar/read_by_menu.php")
    Call<List<Lugar>> obtenerMenuLugares(@Query("id") int idMenu,@Query("idUsuario") int idUsuario,@Query("idProvincia") int idProvincia);



    @GET("video/read.php")
    Call<List<Video>> obtenerVideos(@Query("idPoblacion") int idPoblacion);



    @POST("traza/addTraza.php")
    Call<Traza> nuevaTraza(@Body Traza traza);



    /**
     * The three login calls declare a String result, so Gson must read each response body as a
     * single String value.
     */
    @POST ("login/login.php")
    Call<String> iniciarSesion(@Body UsuarioLogin usuarioLogin);

    @POST ("login/login_rapido.php")
    Call<String> inicioRapidoSesion(@Body UsuarioLogin usuario);

    @POST ("login/registrar.php")
    Call<String>registroNuevoUsuario(@Body UsuarioLogin usuarioLogin );



    @GET("audioguia/read.php")
    Call<List<Audioguia>> obtenerAudioguias(@Query("idPoblacion") int idPoblacion);

    /**
     * Both values travel as query parameters, so a purchase lookup needs both a place id and a
     * user id.
     */
    @GET("audioguia/obtenerCompras.php")
    Call<List<CompraAudioguia>> obtenerCompras(@Query("idPoblacion") int idPoblacion,@Query("idUsuario") int idUsuario);

    @POST("audioguia/almacenarCompra.php")
    Call<CompraAudioguia> almacenarCompra(@Body CompraAudioguia compraAudioguia);


}
