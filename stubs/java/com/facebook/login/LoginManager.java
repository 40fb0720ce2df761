// A plain stand-in for the Facebook SDK's LoginManager, which cannot run here:
// the sign-in screen is an activity started for result (ACTION_LOGIN, request code REQUEST_CODE).
// Its result, handed back through CallbackManager.onActivityResult, gives the registered callback:
// RESULT_OK with an account in the AccessToken extras -> onSuccess; RESULT_CANCELED -> onCancel;
// RESULT_OK without an account -> onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.EXTRA_PERMISSIONS";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instancia;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instancia == null) {
            instancia = new LoginManager();
        }
        return instancia;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                manejarResultado(resultCode, data, callback);
            }
        });
    }

    /** The stand-in keeps no session between sign-ins, so there is nothing to forget. */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void manejarResultado(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null
                && (data.hasExtra(AccessToken.EXTRA_EMAIL)
                || data.hasExtra(AccessToken.EXTRA_FIRST_NAME)
                || data.hasExtra(AccessToken.EXTRA_LAST_NAME))) {
            AccessToken accessToken = new AccessToken(
                    data.getStringExtra(AccessToken.EXTRA_FIRST_NAME),
                    data.getStringExtra(AccessToken.EXTRA_LAST_NAME),
                    data.getStringExtra(AccessToken.EXTRA_EMAIL));
            callback.onSuccess(new LoginResult(accessToken));
            return;
        }
        callback.onError(new FacebookException("Facebook sign-in returned no account (result code " + resultCode + ")"));
    }
}
