/*
 * Stands for the app's REST server (BASE_URL in com.brirovan.Rest.ApiClient), which cannot be had here:
 * a small working replacement. A plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver and
 * Gson) that answers every path of com.brirovan.Rest.ApiInterface under /panel-administracion/api/, with
 * the JSON field names of com.brirovan.Comun. Its state lives in memory, seeded at start from /datos.json
 * on the class path (stubs/datos.json); it works from what it is sent, with no canned answers.
 * Start it alone with: java -cp <classes>:<gson jar> servidor.ServidorStub [puerto]
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServidorStub {

    private static final String RAIZ = "/panel-administracion/api/";
    /** obtenerUbicacion.php only answers a town this close to the coordinates. */
    private static final double RADIO_KM = 25;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject datos;
    private final HttpServer servidor;

    /** Ends a request with this HTTP status and no body (400, 404, 409). */
    private static class Fallo extends RuntimeException {
        final int estado;

        Fallo(int estado) {
            super("HTTP " + estado, null, false, false);
            this.estado = estado;
        }
    }

    private ServidorStub(int puerto) throws IOException {
        InputStream entrada = ServidorStub.class.getResourceAsStream("/datos.json");
        if (entrada == null) throw new IOException("/datos.json no está en el class path");
        try (Reader lector = new InputStreamReader(entrada, StandardCharsets.UTF_8)) {
            datos = gson.fromJson(lector, JsonObject.class);
        }
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
        servidor.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange intercambio) throws IOException {
                responder(intercambio);
            }
        });
        servidor.start();
    }

    /** Starts the server on 127.0.0.1; puerto 0 takes any free port. */
    public static ServidorStub iniciar(int puerto) throws IOException {
        return new ServidorStub(puerto);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + RAIZ;
    }

    public void parar() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServidorStub stub = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.getBaseUrl());
    }

    private void responder(HttpExchange intercambio) throws IOException {
        int estado = 200;
        String texto = null;
        try {
            String ruta = intercambio.getRequestURI().getPath();
            if (!ruta.startsWith(RAIZ)) throw new Fallo(404);
            Map<String, String> q = leerQuery(intercambio.getRequestURI().getRawQuery());
            JsonObject cuerpo = leerCuerpo(intercambio.getRequestBody());
            synchronized (this) {
                JsonElement respuesta = atender(ruta.substring(RAIZ.length()), q, cuerpo);
                if (respuesta == null) estado = 204;
                else texto = gson.toJson(respuesta);
            }
        } catch (Fallo f) {
            estado = f.estado;
        } catch (JsonParseException | IllegalArgumentException e) {
            estado = 400;
        } catch (RuntimeException e) {
            e.printStackTrace();
            estado = 500;
        }
        if (texto == null) {
            intercambio.sendResponseHeaders(estado, -1);
        } else {
            byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            intercambio.sendResponseHeaders(estado, bytes.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(bytes);
            }
        }
        intercambio.close();
    }

    /** One case per path of ApiInterface. null answers 204 No Content. */
    private JsonElement atender(String ruta, Map<String, String> q, JsonObject b) {
        switch (ruta) {
            case "login/login.php": return iniciarSesion(b);
            case "login/login_rapido.php": return inicioRapido(b);
            case "login/registrar.php": return registrar(b);

            case "poblacion/obtenerPaises.php": return lista("paises");
            case "poblacion/obtenerProvincias.php": return sin(filtrar("provincias", "idPais", num(q, "idPais")), "idPais");
            case "poblacion/poblacion_provincia.php":
                return sin(filtrar("poblaciones", "idProvincia", num(q, "idProvincia")), "idProvincia", "Latitud", "Longitud");
            case "poblacion/obtenerUbicacion.php": return poblacionCercana(decimal(q, "latitud"), decimal(q, "longitud"));

            // The app sends the town's id under the name idProvincia.
            case "menu/read.php": return menusPoblacion(num(q, "idProvincia"));
            case "lugar/read_by_menu.php":
                return marcar(filtrar(filtrar("lugares", "Poblacion", num(q, "idProvincia")), "idMenu", num(q, "id")), num(q, "idUsuario"));
            case "lugar/read.php": return marcar(filtrar("lugares", "Poblacion", num(q, "idProvincia")), 0);
            case "lugar/obtenerLugaresProvincia.php": return marcar(filtrar("lugares", "Provincia", num(q, "idProvincia")), 0);
            case "lugar/read_by_ruta.php": return rutaUsuario(num(q, "idUsuario"));
            case "lugar/addLike.php": return cambiarMarca("likes", b, true);
            case "lugar/removeLike.php": return cambiarMarca("likes", b, false);
            case "lugar/addRuta.php": return cambiarMarca("rutas", b, true);
            case "lugar/removeRuta.php": return cambiarMarca("rutas", b, false);
            case "lugar/eliminarRutasUsuario.php": return limpiarRutas(b);

            case "comentario/create.php": return nuevoComentario(b);
            case "comentario/read_by_lugar.php": return filtrar("comentarios", "idLugar", num(q, "id"));

            case "video/read.php": return filtrar("videos", "Poblacion", num(q, "idPoblacion"));
            case "audioguia/read.php": return sin(filtrar("audioguias", "idPoblacion", num(q, "idPoblacion")), "idPoblacion");
            case "audioguia/obtenerCompras.php": return compras(num(q, "idPoblacion"), num(q, "idUsuario"));
            case "audioguia/almacenarCompra.php": return almacenarCompra(b);

            case "traza/addTraza.php":
                lista("trazas").add(b);
                return b;
            default:
                throw new Fallo(404);
        }
    }

    // ---- Users ----

    /** Type 1: email and password. Types 2 and 3 (Facebook, Google): by email, created when new. */
    private JsonElement iniciarSesion(JsonObject b) {
        String email = texto(b, "email");
        JsonObject usuario = usuarioPorEmail(email);
        int tipo = num(b, "idTipoLogin");
        if (tipo == 1) {
            String pass = texto(b, "pass");
            if (usuario == null || pass.isEmpty() || !pass.equals(texto(usuario, "pass"))) return new JsonPrimitive("");
        } else if (tipo == 2 || tipo == 3) {
            if (email.isEmpty()) return new JsonPrimitive("");
            if (usuario == null) usuario = nuevoUsuario(b, 1);
        } else {
            return new JsonPrimitive("");
        }
        usuario.addProperty("token", texto(b, "token"));
        return new JsonPrimitive(texto(usuario, "idUsuario"));
    }

    private JsonElement inicioRapido(JsonObject b) {
        JsonObject usuario = buscar("usuarios", "idUsuario", num(b, "idUsuario"));
        String token = texto(b, "token");
        if (usuario == null || token.isEmpty() || !token.equals(texto(usuario, "token"))) return new JsonPrimitive("-1");
        return new JsonPrimitive("1".equals(texto(usuario, "validado")) ? "1" : "-2");
    }

    private JsonElement registrar(JsonObject b) {
        String email = texto(b, "email");
        if (email.isEmpty()) throw new Fallo(400);
        if (usuarioPorEmail(email) != null) throw new Fallo(409);
        JsonObject usuario = nuevoUsuario(b, "1".equals(texto(b, "validado")) ? 1 : 0);
        return new JsonPrimitive(texto(usuario, "idUsuario"));
    }

    private JsonObject nuevoUsuario(JsonObject b, int validado) {
        JsonObject usuario = new JsonObject();
        usuario.addProperty("idUsuario", siguienteId("usuarios", "idUsuario"));
        for (String campo : new String[]{"nombre", "email", "pass", "token", "idioma"}) {
            usuario.addProperty(campo, texto(b, campo));
        }
        usuario.addProperty("validado", validado);
        lista("usuarios").add(usuario);
        return usuario;
    }

    private JsonObject usuarioPorEmail(String email) {
        for (JsonElement e : lista("usuarios")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(texto(e.getAsJsonObject(), "email"))) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- Towns and places ----

    private JsonElement poblacionCercana(double latitud, double longitud) {
        JsonObject cercana = null;
        double menor = RADIO_KM;
        for (JsonElement e : lista("poblaciones")) {
            JsonObject p = e.getAsJsonObject();
            double d = distanciaKm(latitud, longitud, p.get("Latitud").getAsDouble(), p.get("Longitud").getAsDouble());
            if (d <= menor) {
                menor = d;
                cercana = p;
            }
        }
        return cercana == null ? null : sin(cercana, "idProvincia", "Latitud", "Longitud");
    }

    private static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The categories that have places in the town, in the seed's order. */
    private JsonArray menusPoblacion(int idPoblacion) {
        Set<String> usados = new HashSet<>();
        for (JsonElement e : filtrar("lugares", "Poblacion", idPoblacion)) usados.add(texto(e.getAsJsonObject(), "idMenu"));
        JsonArray menus = new JsonArray();
        for (JsonElement e : lista("menus")) {
            if (usados.contains(texto(e.getAsJsonObject(), "idMenu"))) menus.add(e);
        }
        return menus;
    }

    /** Copies of the places with Like and Ruta (0/1) for that user; user 0 gets both 0. */
    private JsonArray marcar(JsonArray lugares, int idUsuario) {
        JsonArray marcados = new JsonArray();
        for (JsonElement e : lugares) {
            JsonObject lugar = e.getAsJsonObject().deepCopy();
            int idLugar = lugar.get("idLugar").getAsInt();
            lugar.addProperty("Like", indicePar("likes", idUsuario, idLugar) >= 0 ? 1 : 0);
            lugar.addProperty("Ruta", indicePar("rutas", idUsuario, idLugar) >= 0 ? 1 : 0);
            marcados.add(lugar);
        }
        return marcados;
    }

    private JsonArray rutaUsuario(int idUsuario) {
        JsonArray lugares = new JsonArray();
        for (JsonElement e : filtrar("rutas", "idUsuario", idUsuario)) {
            JsonObject lugar = buscar("lugares", "idLugar", e.getAsJsonObject().get("idLugar").getAsInt());
            if (lugar != null) lugares.add(lugar);
        }
        return marcar(lugares, idUsuario);
    }

    /** Adds or removes the pair {idUsuario, idLugar} in likes or rutas and answers it. */
    private JsonElement cambiarMarca(String coleccion, JsonObject b, boolean poner) {
        int idUsuario = num(b, "idUsuario"), idLugar = num(b, "idLugar");
        if (buscar("lugares", "idLugar", idLugar) == null) throw new Fallo(404);
        int indice = indicePar(coleccion, idUsuario, idLugar);
        JsonObject par = new JsonObject();
        par.addProperty("idUsuario", idUsuario);
        par.addProperty("idLugar", idLugar);
        if (poner && indice < 0) lista(coleccion).add(par.deepCopy());
        if (!poner && indice >= 0) lista(coleccion).remove(indice);
        return par;
    }

    private JsonElement limpiarRutas(JsonObject b) {
        int idUsuario = num(b, "idUsuario");
        JsonArray rutas = lista("rutas");
        for (int i = rutas.size() - 1; i >= 0; i--) {
            if (rutas.get(i).getAsJsonObject().get("idUsuario").getAsInt() == idUsuario) rutas.remove(i);
        }
        return b;
    }

    private int indicePar(String coleccion, int idUsuario, int idLugar) {
        JsonArray pares = lista(coleccion);
        for (int i = 0; i < pares.size(); i++) {
            JsonObject par = pares.get(i).getAsJsonObject();
            if (par.get("idUsuario").getAsInt() == idUsuario && par.get("idLugar").getAsInt() == idLugar) return i;
        }
        return -1;
    }

    // ---- Comments and audio guides ----

    private JsonElement nuevoComentario(JsonObject b) {
        JsonObject usuario = buscar("usuarios", "idUsuario", num(b, "idUsuario"));
        if (usuario == null) throw new Fallo(400);
        if (buscar("lugares", "idLugar", num(b, "idLugar")) == null) throw new Fallo(404);
        JsonObject comentario = new JsonObject();
        comentario.addProperty("idComentario", siguienteId("comentarios", "idComentario"));
        comentario.addProperty("idLugar", num(b, "idLugar"));
        comentario.addProperty("idUsuario", num(b, "idUsuario"));
        comentario.addProperty("NombreUsuario", texto(usuario, "nombre"));
        comentario.addProperty("Texto", texto(b, "Texto"));
        lista("comentarios").add(comentario);
        return comentario;
    }

    /** The user's purchases of the town's audio guides. */
    private JsonArray compras(int idPoblacion, int idUsuario) {
        JsonArray compras = new JsonArray();
        for (JsonElement e : filtrar("compras", "idUsuario", idUsuario)) {
            JsonObject guia = buscar("audioguias", "idAudioguia", e.getAsJsonObject().get("idAudioguia").getAsInt());
            if (guia != null && guia.get("idPoblacion").getAsInt() == idPoblacion) compras.add(e);
        }
        return compras;
    }

    private JsonElement almacenarCompra(JsonObject b) {
        int idAudioguia = num(b, "idAudioguia"), idUsuario = num(b, "idUsuario");
        if (buscar("audioguias", "idAudioguia", idAudioguia) == null) throw new Fallo(404);
        JsonObject compra = new JsonObject();
        compra.addProperty("idAudioguia", idAudioguia);
        compra.addProperty("idUsuario", idUsuario);
        if (filtrar(filtrar("compras", "idUsuario", idUsuario), "idAudioguia", idAudioguia).size() == 0) {
            lista("compras").add(compra.deepCopy());
        }
        return compra;
    }

    // ---- JSON helpers ----

    private JsonArray lista(String nombre) {
        if (!datos.has(nombre)) datos.add(nombre, new JsonArray());
        return datos.getAsJsonArray(nombre);
    }

    /** The elements whose campo, as text, is the given id (ids are numbers or text in the seed). */
    private JsonArray filtrar(String coleccion, String campo, int valor) {
        return filtrar(lista(coleccion), campo, valor);
    }

    private static JsonArray filtrar(JsonArray elementos, String campo, int valor) {
        JsonArray encontrados = new JsonArray();
        for (JsonElement e : elementos) {
            if (String.valueOf(valor).equals(texto(e.getAsJsonObject(), campo))) encontrados.add(e);
        }
        return encontrados;
    }

    private JsonObject buscar(String coleccion, String campo, int valor) {
        JsonArray encontrados = filtrar(coleccion, campo, valor);
        return encontrados.size() > 0 ? encontrados.get(0).getAsJsonObject() : null;
    }

    private int siguienteId(String coleccion, String campo) {
        int mayor = 0;
        for (JsonElement e : lista(coleccion)) mayor = Math.max(mayor, e.getAsJsonObject().get(campo).getAsInt());
        return mayor + 1;
    }

    /** Copies without the seed's fields that the app's classes do not have. */
    private static JsonArray sin(JsonArray elementos, String... campos) {
        JsonArray copias = new JsonArray();
        for (JsonElement e : elementos) copias.add(sin(e.getAsJsonObject(), campos));
        return copias;
    }

    private static JsonObject sin(JsonObject elemento, String... campos) {
        JsonObject copia = elemento.deepCopy();
        for (String campo : campos) copia.remove(campo);
        return copia;
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement valor = o.get(campo);
        return valor == null || !valor.isJsonPrimitive() ? "" : valor.getAsString();
    }

    private static int num(JsonObject o, String campo) {
        return Integer.parseInt(texto(o, campo).trim());
    }

    private static int num(Map<String, String> q, String nombre) {
        String valor = q.get(nombre);
        if (valor == null) throw new Fallo(400);
        return Integer.parseInt(valor.trim());
    }

    private static double decimal(Map<String, String> q, String nombre) {
        String valor = q.get(nombre);
        if (valor == null) throw new Fallo(400);
        return Double.parseDouble(valor.trim());
    }

    private static Map<String, String> leerQuery(String cruda) {
        Map<String, String> q = new HashMap<>();
        if (cruda == null) return q;
        for (String par : cruda.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                q.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The JSON object sent, or an empty one when nothing was sent (obtenerRutas posts no body). */
    private JsonObject leerCuerpo(InputStream entrada) throws IOException {
        String texto = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        JsonObject cuerpo = texto.trim().isEmpty() ? null : gson.fromJson(texto, JsonObject.class);
        return cuerpo == null ? new JsonObject() : cuerpo;
    }
}
