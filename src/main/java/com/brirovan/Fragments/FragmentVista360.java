/*
 * Shows the page at Util.urlPrincipal in a WebView with JavaScript, a wide viewport and overview
 * mode enabled. A back button owned by the caller is handed in through newInstance. It is dimmed
 * to alpha 0.54 when the view is created, and it steps back through the WebView history. The
 * progress bar and the button are also passed to CustomWebViewClient.
 */
package com.brirovan.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.brirovan.Comun.CustomWebViewClient;
import com.brirovan.Comun.Util;
import com.brirovan.R;

public class FragmentVista360 extends Fragment {

    Context activity;
    ProgressBar progressBar;
    LinearLayout btnAtrasWebview;

    public static FragmentVista360 newInstance(Context activity, LinearLayout btnAtrasWebview) {
        FragmentVista360 fragmentVista360 = new FragmentVista360();
        fragmentVista360.activity = activity;
        fragmentVista360.btnAtrasWebview = btnAtrasWebview;

        return fragmentVista360;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = rootView.findViewById(R.id.spin_kit);
        // The button starts dimmed. In this file, this line and the click handler are the only
        // places that set its alpha, and both set it to 0.54.
        btnAtrasWebview.setAlpha(0.54f);

        cargarWebView(rootView);

        return rootView;
    }

    private void cargarWebView(View rootView) {
        final WebView myWebView = rootView.findViewById(R.id.webView);
        // progressBar must already be found in onCreateView before this runs, because the client
        // receives it here.
        myWebView.setWebViewClient(new CustomWebViewClient(progressBar, btnAtrasWebview));
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.loadUrl(Util.urlPrincipal);

        btnAtrasWebview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap when there is no history does nothing.
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                    // Example: with history A then B, a tap returns to A; canGoBack is then false,
                    // so the button is dimmed again.
                    if (myWebView.canGoBack() == false)
                        btnAtrasWebview.setAlpha(0.54f);
                }
            }
        });
    }

    /**
     * Replaces the context given to newInstance with the attached one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }
}
