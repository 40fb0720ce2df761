package com.brirovan.Comun;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads and lights the back button once the WebView has
 * history. Dimming the button again is left to the caller.
 */
public class CustomWebViewClient extends WebViewClient {

    private ProgressBar progressBar;
    private LinearLayout btnAtras;

    public CustomWebViewClient(ProgressBar progressBar, LinearLayout btnAtras) {
        this.progressBar = progressBar;
        this.btnAtras = btnAtras;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        if (view.canGoBack()) {
            btnAtras.setAlpha(1f);
        }
    }
}
