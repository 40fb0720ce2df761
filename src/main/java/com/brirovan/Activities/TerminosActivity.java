/*
 * Loads a web page into a WebView under a toolbar with an up arrow. onCreate reads the title and
 * address from titulo and direccion, which CondicionesActivity overrides to show a different page.
 */
package com.brirovan.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.franmontiel.localechanger.LocaleChanger;
import com.brirovan.R;

/**
 * Shows the privacy policy, the same page the terms dialogs of LoginActivity and RegistroActivity
 * link to, in a WebView. CondicionesActivity shows the conditions of use the same way.
 */
public class TerminosActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cargarWebView();
    }

    private void cargarWebView() {

        webView=findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(direccion());
    }

    /**
     * This returns a fixed title, while CondicionesActivity's override reads a string resource.
     */
    protected String titulo() {
        return "Política de privacidad";
    }

    protected String direccion() {
        return "https://app-legal.example/politica-de-privacidad-app/";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with LocaleChanger, so getString in subclasses uses the chosen
        // language.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }
}
