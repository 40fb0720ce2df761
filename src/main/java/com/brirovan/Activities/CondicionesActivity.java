package com.brirovan.Activities;

import com.brirovan.R;

/**
 * Shows the conditions of use, the same page the terms dialogs of LoginActivity and RegistroActivity
 * link to, in a WebView, as TerminosActivity does for the privacy policy.
 */
public class CondicionesActivity extends TerminosActivity {

    @Override
    protected String titulo() {
        return getString(R.string.condiciones);
    }

    @Override
    protected String direccion() {
        return "https://app-legal.example/condiciones-de-uso-app/";
    }
}
