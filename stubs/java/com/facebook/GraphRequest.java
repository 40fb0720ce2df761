// A plain stand-in for the Facebook SDK's GraphRequest, which cannot run here:
// a "me" request answers, on the main looper, the fields asked for in the "fields" parameter
// (first_name, last_name, email, name) from the signed-in account the AccessToken carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parametros = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        parametros = parameters != null ? parameters : new Bundle();
    }

    /**
     * Unlike the Facebook SDK, whose executeAsync sends the request to the Graph API and returns a
     * GraphRequestAsyncTask, this stub returns nothing and answers locally from the AccessToken's
     * fields, posted to the main looper.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(responder(), new GraphResponse());
                }
            }
        });
    }

    private JSONObject responder() {
        JSONObject objeto = new JSONObject();
        String campos = parametros.getString("fields");
        if (campos == null || accessToken == null) {
            return objeto;
        }
        try {
            for (String campo : campos.split(",")) {
                String valor = valorDe(campo.trim());
                if (valor != null) {
                    objeto.put(campo.trim(), valor);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return objeto;
    }

    private String valorDe(String campo) {
        switch (campo) {
            case "first_name":
                return accessToken.getFirstName();
            case "last_name":
                return accessToken.getLastName();
            case "email":
                return accessToken.getEmail();
            case "name":
                if (accessToken.getFirstName() == null && accessToken.getLastName() == null) {
                    return null;
                }
                String nombre = accessToken.getFirstName() != null ? accessToken.getFirstName() : "";
                String apellidos = accessToken.getLastName() != null ? accessToken.getLastName() : "";
                return (nombre + " " + apellidos).trim();
            default:
                return null;
        }
    }
}
