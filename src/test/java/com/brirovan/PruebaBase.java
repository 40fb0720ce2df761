package com.brirovan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brirovan.Comun.Util;
import com.brirovan.Rest.ApiClient;
import com.brirovan.Rest.ApiInterface;
import com.franmontiel.localechanger.LocaleChanger;
import com.karumi.dexter.Dexter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import servidor.ServidorStub;

/**
 * Starts the server replacement on a free loopback port for each test, points the app at it and resets the
 * shared state that Robolectric keeps between tests: the app's, Dexter's and the language's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    static {
        // As on a phone: Retrofit delivers its answers on the main looper only when the VM is Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected ServidorStub servidor;

    @Before
    public void arrancarServidor() throws Exception {
        servidor = ServidorStub.iniciar(0);
        System.setProperty("brirovan.api.url", servidor.getBaseUrl());
        Util.idioma = "es";
        Util.lugaresRuta = new ArrayList<>();
        Util.posicionActual = null;
        Util.lugarActual = null;
        Util.videoActual = null;
        Util.idUsuarioActual = 0;
        Util.modoListado = 0;
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        LocaleChanger.configureBaseContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void pararServidor() {
        servidor.parar();
        LocaleChanger.setLocale(null);
    }

    /** Runs the main looper until the condition holds: the server's answers arrive from OkHttp's threads. */
    protected static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            assertTrue("no llegó a cumplirse", System.currentTimeMillis() < fin);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    protected static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** A call to the server made the way the app makes it, answered before the test goes on. */
    protected static <T> T pedir(Call<T> llamada) {
        try {
            return llamada.execute().body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
