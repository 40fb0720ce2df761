/*
 * Full-screen page for the audio guide: hides the action bar and loads Util.urlAudioguia in a
 * WebView with JavaScript enabled.
 */
package com.brirovan.Activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brirovan.Comun.Util;
import com.brirovan.R;

public class FullscreenAudioguiaActivity extends AppCompatActivity {

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null when the theme has no action bar, hence the check.
        if(ab!=null){
            ab.hide();
        }
        cargarWebView();
    }

    private void cargarWebView() {

        webView=findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages opened from links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(Util.urlAudioguia);
    }

}
